package com.dianping.nvnetwork;

/**
 * The NV network's app settings that the tunnels report with: the app build (version name) and whether the
 * tunnel-ready time is reported.
 */
public class NetworkConfig {
    private static final NetworkConfig INSTANCE = new NetworkConfig();

    public static NetworkConfig getInstance() {
        return INSTANCE;
    }

    public String getAppBuild() {
        android.content.Context c = NVGlobal.context();
        try {
            return c == null ? "" : c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public boolean isTunnelReadyReportEnabled() {
        return true;
    }
}
