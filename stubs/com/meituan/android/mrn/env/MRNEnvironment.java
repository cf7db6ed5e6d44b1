// Stand-in for the MRN container's environment holder (host config): the environment EnvironmentConfig names.
package com.meituan.android.mrn.env;

import com.meituan.android.mrn.config.EnvironmentConfig;

public class MRNEnvironment {
    public static String getEnvironment() {
        return EnvironmentConfig.getInstance().getEnvironment();
    }
}
