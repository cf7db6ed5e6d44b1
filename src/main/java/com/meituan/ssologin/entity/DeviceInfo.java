/*
 * Device facts built once and embedded in each request body, with every field final. Only the
 * device id has a getter, so the other four values leave the object only through reflection, such
 * as when the body is serialized.
 */
package com.meituan.ssologin.entity;

/**
 * The device facts sent with login, renewal and logout requests.
 */
public class DeviceInfo {
    private final String deviceId;
    private final String deviceName;
    private final String deviceType;
    private final String osVersion;
    private final int hostAppId;

    public DeviceInfo(String deviceId, String deviceName, String deviceType, String osVersion, int hostAppId) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.osVersion = osVersion;
        this.hostAppId = hostAppId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
