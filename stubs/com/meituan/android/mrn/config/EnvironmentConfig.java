// Stand-in for the MRN container's environment (host config): "prod", unless the system property "gms.mrn.env"
// names another (such as "test").
package com.meituan.android.mrn.config;

public class EnvironmentConfig {
    private static final EnvironmentConfig INSTANCE = new EnvironmentConfig();

    public static EnvironmentConfig getInstance() {
        return INSTANCE;
    }

    public String getEnvironment() {
        return System.getProperty("gms.mrn.env", "prod");
    }
}
