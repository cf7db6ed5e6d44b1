// Stand-in for the MRN container's update-config holder (host, not rebuilt): keeps the app's MRNUpdateConfig.
package com.meituan.android.mrn.config;

public class MRNUpdateConfigManager {
    private static final MRNUpdateConfigManager INSTANCE = new MRNUpdateConfigManager();
    private MRNUpdateConfig mUpdateConfig;

    public static MRNUpdateConfigManager getInstance() {
        return INSTANCE;
    }

    public void setUpdateConfig(MRNUpdateConfig updateConfig) {
        mUpdateConfig = updateConfig;
    }

    public MRNUpdateConfig getUpdateConfig() {
        return mUpdateConfig;
    }
}
