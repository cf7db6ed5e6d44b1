// Stand-in for the push SDK's options (outside code): what the app tells the SDK about itself.
package com.dianping.base.push.pushservice;

public abstract class PushOptions {
    public abstract boolean isDebug();

    public abstract String getDeviceId();

    public abstract String getMacAddress();

    public abstract String getAppName();

    public abstract String getNotificationUrl();

    public abstract int getLegacyNotificationIcon();

    public abstract int getNotificationIcon();

    public abstract int getNotificationSmallIcon();

    public abstract int getNotificationColor();
}
