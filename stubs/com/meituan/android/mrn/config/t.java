// Stand-in for the MRN container's update-config holder (host, not rebuilt): keeps the app's update config (i).
package com.meituan.android.mrn.config;

public class t {
    private static final t INSTANCE = new t();
    private i mUpdateConfig;

    public static t a() {
        return INSTANCE;
    }

    public void a(i updateConfig) {
        mUpdateConfig = updateConfig;
    }
}
