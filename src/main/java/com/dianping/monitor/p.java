package com.dianping.monitor;

import android.content.Context;
import android.os.Build;

/**
 * App and OS facts for metric tags.
 */
public class p {
    /** The app's version name, "" when unknown. */
    public static String b(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /** The Android release. */
    public static String b() {
        return Build.VERSION.RELEASE;
    }
}
