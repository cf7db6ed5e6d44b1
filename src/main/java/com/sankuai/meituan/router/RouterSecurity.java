package com.sankuai.meituan.router;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Checks a launch intent that reached the router: its extras must unmarshal, and a wrapped target
 * must be a component of this app.
 */
public class RouterSecurity {

    private static final String PAGE_FROM = "router_page_from";

    public static boolean isSafeIntent(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        try {
            if (!isOwnComponent(context, (Intent) intent.getParcelableExtra("originIntent"))) {
                return false;
            }
            return isOwnComponent(context, (Intent) intent.getParcelableExtra(":k:i:e:o:i:"));
        } catch (RuntimeException e) {
            // bad parcel data in the extras
            return false;
        }
    }

    private static boolean isOwnComponent(Context context, Intent target) {
        if (target == null) {
            return true;
        }
        ComponentName component = target.getComponent();
        return component == null || context.getPackageName().equals(component.getPackageName());
    }

    /** The page that asked for the launch, when the caller said so. */
    public static String getPageFrom(Intent intent) {
        try {
            return intent.getStringExtra(PAGE_FROM);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
