// Stand-in for the MRN container's environment (host config): "prod", unless the system property "gms.mrn.env"
// names another (such as "test"). Its config info is that environment's MRN config, version 0 (no config
// server sends a newer one).
package com.meituan.android.mrn.config;

public class EnvironmentConfig {
    private static final EnvironmentConfig INSTANCE = new EnvironmentConfig();

    public static EnvironmentConfig getInstance() {
        return INSTANCE;
    }

    public String getEnvironment() {
        return System.getProperty("gms.mrn.env", "prod");
    }

    public static MRNConfigInfo getConfig() {
        return new MRNConfigInfo(INSTANCE.getEnvironment(), 0);
    }
}
