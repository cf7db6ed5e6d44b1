package com.sankuai.meituan.keepalive;

import android.app.Activity;
import android.content.Context;

/**
 * Ties keep-alive to an activity of the app and answers whether keep-alive is active.
 */
public class KeepAliveLauncher {

    /** Tracks the activity's lifecycle from now on, so the push channel knows foreground state. */
    public static void bindActivity(Activity activity, int type) {
        KeepAliveExecutor.getInstance().trackActivities(activity.getApplication());
        KeepAliveUtils.log("KeepAliveLauncher", "bind " + activity.getClass().getName() + " type " + type);
    }

    public static boolean isKeepAliveActive(Context context) {
        KeepAliveChecker.check(context, true);
        return KeepAliveChecker.isEnabled(context);
    }
}
