/*
 * Collects the BLE service and characteristic UUID strings, an MTU ceiling and a timestamp pattern
 * shared by the library. Every UUID is a 16-bit code placed in the Bluetooth base UUID
 * 0000xxxx-0000-1000-8000-00805f9b34fb. Only the control service, the device-information service
 * and the date pattern are visible outside the module; the rest are internal.
 */
package com.velviria.mcblelibrary

class BleConstants {
    companion object {
        /**
         * Standard Bluetooth SIG assigned number 0x1809, the Health Thermometer service.
         */
        internal const val HEALTH_THERMOMETER_SERVICE_UUID = "00001809-0000-1000-8000-00805f9b34fb"
        const val CONTROL_SERVICE_UUID = "0000fff0-0000-1000-8000-00805f9b34fb"
        const val DEVICE_INFO_SERVICE_UUID = "0000180a-0000-1000-8000-00805f9b34fb" // 信息服务

        internal const val SERVICE_FF00_UUID = "0000ff00-0000-1000-8000-00805f9b34fb"

        // 特征
        internal const val CHAR_FFF1_UUID = "0000fff1-0000-1000-8000-00805f9b34fb"
        internal const val CHAR_FFF2_UUID = "0000fff2-0000-1000-8000-00805f9b34fb"
        internal const val CHAR_FFF3_UUID = "0000fff3-0000-1000-8000-00805f9b34fb"
        internal const val CHAR_FFF4_UUID = "0000fff4-0000-1000-8000-00805f9b34fb"
        internal const val CHAR_FFF5_UUID = "0000fff5-0000-1000-8000-00805f9b34fb"
        internal const val CHAR_FFF7_UUID = "0000fff7-0000-1000-8000-00805f9b34fb"

        internal const val CHAR_FFFA_UUID = "0000fffa-0000-1000-8000-00805f9b34fb"
        internal const val CHAR_FFFB_UUID = "0000fffb-0000-1000-8000-00805f9b34fb"
        internal const val CHAR_FF01_UUID = "0000ff01-0000-1000-8000-00805f9b34fb"
        /**
         * 0x2A23 through 0x2A28 are the standard Device Information characteristics belonging to
         * service 0x180A.
         */
        internal const val CHAR_SYSTEM_ID_UUID = "00002a23-0000-1000-8000-00805f9b34fb" // system id

        internal const val CHAR_MODEL_NUMBER_UUID = "00002a24-0000-1000-8000-00805f9b34fb" // modelNumber
        internal const val CHAR_SERIAL_NUMBER_UUID = "00002a25-0000-1000-8000-00805f9b34fb" // serialNumber
        internal const val CHAR_FIRMWARE_REVISION_UUID = "00002a26-0000-1000-8000-00805f9b34fb" // firmware
        internal const val CHAR_HARDWARE_REVISION_UUID = "00002a27-0000-1000-8000-00805f9b34fb" // hardware
        internal const val CHAR_SOFTWARE_REVISION_UUID = "00002a28-0000-1000-8000-00805f9b34fb" // software

        internal const val MAX_MTU = 247 // 最大mtu
        /**
         * Pattern letters follow java.text.SimpleDateFormat, and HH gives a 24-hour clock.
         */
        const val DATE_TIME_FORMAT: String = "yyyy-MM-dd HH:mm:ss"
    }
}
