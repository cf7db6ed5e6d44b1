/*
 * Opens the settings screen a guide's nativeUrl points to, either as an explicit component or as
 * an implicit action.
 */
package com.sankuai.meituan.keepalive.product;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.sankuai.meituan.keepalive.sniffer.SnifferUtil;

public class GuideLauncher {

    /**
     * nativeUrl must be non-null. A missing target activity is reported to SnifferUtil instead of
     * being thrown.
     */
    public static void launchGuide(Context context, SettingGuide settingGuide) {
        String activityUrl = settingGuide.nativeUrl;
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // "package/class" names a component, anything else is an action
        if(activityUrl.contains("/")) {
            // Example: "com.a/com.a.Main" gives package and class, and further segments are
            // ignored. "com.a/" splits to one item because trailing empties are dropped, so
            // nothing launches.
            String[] items = activityUrl.split("/");
            if(items == null || items.length < 2) {
                return;
            }
            String packageName = items[0], className = items[1];
            intent.setComponent(new ComponentName(packageName, className));
        } else {
            intent.setAction(activityUrl);
        }

        try {
            context.startActivity(intent);
        } catch (Exception e) {
            SnifferUtil.recordEventWithExtra("keepalive", "job_service_compat","start_Activity_exception", e.getMessage());
        }
    }

}
