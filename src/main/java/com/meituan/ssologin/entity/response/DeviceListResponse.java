/*
 * Payload listing trusted devices, each with an id and a display name. The list is returned as
 * stored and stays null when the answer has none.
 */
package com.meituan.ssologin.entity.response;

import java.util.List;

/**
 * The user's trusted devices.
 */
public class DeviceListResponse {
    private List<Device> devices;

    public List<Device> getDevices() {
        return devices;
    }

    public static class Device {
        private String deviceId;
        private String deviceName;

        public String getDeviceId() {
            return deviceId;
        }

        public String getDeviceName() {
            return deviceName;
        }
    }
}
