package com.meituan.grocery.logistics.push.badge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Sets the launcher badge through the launchers' badge broadcast, naming this app's launcher
 * activity. A negative number clears the badge.
 */
public class BadgeHelper {
    public static final String ACTION_BADGE = "android.intent.action.BADGE_COUNT_UPDATE";

    public static void setBadgeNumber(Context context, int number) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName launcher = launch == null ? null : launch.getComponent();
        Intent intent = new Intent(ACTION_BADGE);
        intent.putExtra("badge_count", Math.max(number, 0));
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launcher == null ? "" : launcher.getClassName());
        context.sendBroadcast(intent);
    }
}
