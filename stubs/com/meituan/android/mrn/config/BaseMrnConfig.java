// Stand-in for the MRN container's app config (host, not rebuilt): facts the container asks the app for.
package com.meituan.android.mrn.config;

import java.util.List;

public abstract class BaseMrnConfig {
    public abstract String getEvaName();

    public abstract int getAppId();

    public String getMetricsToken() {
        return null;
    }

    public String getMetricsName() {
        return null;
    }

    public String getMetricsTokenDev() {
        return null;
    }

    public String getMetricsNameDev() {
        return null;
    }

    public String getLxChannelName() {
        return null;
    }

    public abstract String getVersionName();

    public abstract int getVersionCode();

    public int getEnvType() {
        return 0;
    }

    public abstract String getSchemePrefix();

    public abstract String getUuid();

    public String getNetworkType() {
        return null;
    }

    public String getWebSchemePrefix() {
        return null;
    }

    public boolean isDebug() {
        return false;
    }

    public boolean enableFmpMonitor(String bundleName) {
        return false;
    }

    public List<String> getFmpPageBlacklist() {
        return null;
    }
}
