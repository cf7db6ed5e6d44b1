package com.sankuai.meituan.kernel.net;

/**
 * What the app tells the network kernel about itself when it starts it: user, city, device uuid,
 * app id, channel and version.
 */
public abstract class NetConfig {

    public abstract long getUserId();

    public abstract long getLocateCityId();

    public abstract String getUuid();

    public abstract int getAppId();

    public abstract String getChannel();

    public abstract String getVersionName();

    public abstract int getVersionCode();

    public abstract int getCityId();
}
