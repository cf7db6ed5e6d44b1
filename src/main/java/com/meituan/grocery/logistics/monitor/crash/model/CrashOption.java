package com.meituan.grocery.logistics.monitor.crash.model;

/**
 * User, push and device details sent with a crash report as JSON (CrashReporterConfig.m); only
 * {@link #error} is set when collecting them failed.
 */
public class CrashOption {
    public String userToken;
    public long userId;
    public String userName;
    public String pushToken;
    public boolean isGpsOpen;
    public String deviceId;
    public String error;
}
