// Stand-in for the MRN container's environment under its second name (host config): the same environment as
// com.meituan.android.mrn.env.MRNEnvironment.
package com.meituan.android.mrn.environment;

public class MRNEnvironment {
    public static String getEnv() {
        return com.meituan.android.mrn.env.MRNEnvironment.getEnvironment();
    }
}
