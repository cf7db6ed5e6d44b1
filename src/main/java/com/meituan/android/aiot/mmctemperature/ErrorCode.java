/*
 * String error codes that MMCTemperatureManager hands to MMCReadCallback.onFailure along with a
 * Chinese message. The codes from 100010 to 100016 cover, in order: no Bluetooth permission,
 * Bluetooth off, empty scan, no matching device, bad time range, read error and early disconnect.
 */
package com.meituan.android.aiot.mmctemperature;

public class ErrorCode {

    public static final String ERROR_RESERVED_100008 = "100008";
    public static final String ERROR_RESERVED_100009 = "100009";
    public static final String ERROR_BLUETOOTH_UNAUTHORIZED = "100010";
    public static final String ERROR_BLUETOOTH_DISABLED = "100011";
    public static final String ERROR_NO_DEVICE_FOUND = "100012";
    public static final String ERROR_DEVICE_NOT_MATCHED = "100013";
    public static final String ERROR_INVALID_TIME_RANGE = "100014";
    public static final String ERROR_READ_EXCEPTION = "100015";
    public static final String ERROR_DISCONNECT_EXCEPTION = "100016";

}
