package com.meituan.ssologin.entity;

/**
 * The host app id and the device id the SDK sends with its requests.
 */
public final class AppInfo {
    private static final AppInfo INSTANCE = new AppInfo();

    private volatile int hostAppId = -1;
    private volatile String deviceId = "";

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    public int getHostAppId() {
        return hostAppId;
    }

    public void setHostAppId(int hostAppId) {
        this.hostAppId = hostAppId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId == null ? "" : deviceId;
    }
}
