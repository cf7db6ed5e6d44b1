// Stand-in for the MRN container's environment holder (host config): the environment EnvironmentConfig names; a
// release is an app that is not debuggable; cache bundles are off (no cache-bundle store runs here).
package com.meituan.android.mrn.env;

import com.meituan.android.mrn.config.EnvironmentConfig;

public class MRNEnvironment {
    public static String getEnvironment() {
        return EnvironmentConfig.getInstance().getEnvironment();
    }

    public static boolean isRelease(android.content.Context context) {
        return context == null
                || (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    public static boolean isCacheBundleEnabled() {
        return false;
    }
}
