/*
 * Tells whether an Activity is null, finishing or destroyed, so callers can skip work on it.
 */
package com.meituan.epassport.base.utils;

import android.app.Activity;
import android.os.Build;

public class ActivityUtils {

    public static boolean isActivityUnusable(Activity activity) {
        // isDestroyed exists only from API 17, so older releases test null and finishing alone.
        return activity == null
                || activity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }
}
