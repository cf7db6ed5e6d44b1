/*
 * Handles a tapped push notification: it updates the launcher badge, reports the message id and
 * opens the target url. To decide how to open the url, it keeps weak references to live instances
 * of the listed container activities. Lifecycle callbacks, which must be registered at startup,
 * add these on create and remove them on destroy. If any container is still alive the url is
 * routed directly; otherwise WelcomeActivity is started with it.
 */
package com.meituan.android.grocery.gms.push.message;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.meituan.android.grocery.gms.splash.WelcomeActivity;
import com.meituan.grocery.logistics.base.utils.lifecycle.ActivityLifecycleListener;
import com.meituan.grocery.logistics.monitor.lx.LxReporter;
import com.meituan.grocery.logistics.mrn.container.activity.GroceryMrnActivity;
import com.meituan.grocery.logistics.push.badge.BadgeHelper;
import com.meituan.grocery.logistics.route.RouterHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PushIntentRouter {
    private static final String nonPassThroughTag = "NonPassThrough";

    /**
     * Matching uses the fully qualified class name, so subclasses do not count, and the web page
     * can be listed as text.
     */
    private static final List<String> excludedActivityNames
            = Arrays.asList(GroceryMrnActivity.class.getName(),
            // the web container's page, named as text while the web container is not in the build
            "com.meituan.grocery.logistics.web.container.WebActivity");

    /**
     * Weak references let tracked activities be collected; cleared entries stay in the list but
     * hasActiveActivity ignores them.
     */
    private static List<WeakReference<Activity>> activeActivities = new ArrayList<>();

    private static boolean isExcludedActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        String name = activity.getClass().getName();
        return excludedActivityNames.contains(name);
    }

    public static void registerActivityCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleListener() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (isExcludedActivity(activity)) {
                    activeActivities.add(new WeakReference<>(activity));
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removes only the first entry that points to this instance, then stops.
                if (isExcludedActivity(activity)) {
                    Iterator<WeakReference<Activity>> iterator = activeActivities.iterator();
                    while (iterator.hasNext()) {
                        WeakReference<Activity> item = iterator.next();
                        if (item != null && item.get() == activity) {
                            iterator.remove();
                            return;
                        }
                    }
                }
            }
        });


    }

    public static void handlePushIntent(Activity activity, Intent intent) {
        // When badges is missing the default is -1, and updateBadge skips negative values, so the
        // badge stays as it is.
        updateBadge(activity, intent.getIntExtra("badges", -1));
        reportMessageId(intent.getStringExtra("message_id"));
        openUrl(activity, intent.getStringExtra("url"));
    }

    /**
     * True as soon as one tracked container has not been collected; null and cleared entries are
     * skipped.
     */
    public static boolean hasActiveActivity() {
        for (WeakReference<Activity> item : activeActivities) {
            if (item != null && item.get() != null) {
                return true;
            }
        }
        return false;
    }

    private static void reportMessageId(String messageId) {
        // Reported even when message_id is absent, in which case the value is null.
        Map<String, Object> params = new HashMap<>();
        params.put("message_id", messageId);
        LxReporter.logEventFull("", "c_youxuan_jbvxe7wo",
                "b_youxuan_9vm1hs9m_mc", params);
    }

    private static void updateBadge(Activity activity, int badge) {
        if (badge >= 0) {
            BadgeHelper.setBadgeNumber(activity, badge);
        }
    }

    private static void openUrl(Activity activity, String url) {
        if (hasActiveActivity()) {
            // With a live container the router opens the url in a new task with request code 4;
            // otherwise the url is passed to WelcomeActivity.start.
            RouterHelper.openUrlForResult(activity,
                    Intent.FLAG_ACTIVITY_NEW_TASK,
                    url,
                    4);
        } else {
            WelcomeActivity.start(activity, url);
        }
    }

}
