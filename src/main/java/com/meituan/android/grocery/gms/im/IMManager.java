/*
 * Sets up the IM SDK for the main process and routes notification taps. init picks the test or
 * release environment from the mock setting and initialises the IM UI with APP_ID, CHANNEL_ID and
 * the app version. It then applies the theme and push token, registers the chat and custom-data
 * listeners, starts activity tracking, registers a receiver for the DX_MESSAGE broadcast, and on
 * dev builds outside mock sets a swim lane. Tracking keeps weak references to live instances of
 * the two listed container activities. handleIntent uses that state to open a notification url
 * through the router when one of them is alive, or through WelcomeActivity otherwise.
 */
package com.meituan.android.grocery.gms.im;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.dianping.base.push.pushservice.PushManager;
import com.meituan.android.grocery.gms.BuildInfo;
import com.meituan.android.grocery.gms.R;
import com.meituan.android.grocery.gms.splash.WelcomeActivity;
import com.meituan.grocery.logistics.base.config.AppBuildConfig;
import com.meituan.grocery.logistics.base.config.AppConfig;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.sankuai.common.utils.ProcessUtils;
import com.meituan.grocery.logistics.base.utils.lifecycle.ActivityLifecycleListener;
import com.meituan.grocery.logistics.mrn.container.activity.GroceryMrnActivity;
import com.meituan.grocery.logistics.network.enviroment.NetEnvironmentHelper;
import com.meituan.grocery.logistics.route.RouterHelper;
import com.meituan.grocery.logistics.web.container.WebActivity;
import com.sankuai.xm.MessageCenter;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.integration.knb.KNBProxy;
import com.sankuai.xm.network.setting.EnvType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class IMManager {

    private static final String TAG = "b";

    /**
     * These are the exact class names that isAllowedActivity matches; only these activities are
     * tracked in activityRefs.
     */
    private static final List<String> SKIP_ACTIVITY_NAMES = Arrays.asList(
            GroceryMrnActivity.class.getName(),
            WebActivity.class.getName()
    );

    public static final short APP_ID = (short) 66;
    public static final short CHANNEL_ID = (short) 1046;

    /**
     * Weak references let tracked activities be collected; entries are removed when the activity
     * is destroyed.
     */
    private static List<WeakReference<Activity>> activityRefs = new ArrayList<>();

    public static void init(Application application) {
        // Other processes get no IM setup, listeners or receiver.
        if (!ProcessUtils.isMainProcess(application)) return;

        EnvType envType;
        if (NetEnvironmentHelper.isMockEnabled()) {
            envType = EnvType.ENV_TEST;
        } else {
            envType = EnvType.ENV_RELEASE;
        }
        com.sankuai.xm.ui.IMUIManager.getInstance().init(
                application,
                APP_ID,
                CHANNEL_ID,
                BuildInfo.VERSION_NAME,
                envType);
        com.sankuai.xm.ui.IMUIManager.getInstance().setTheme(CHANNEL_ID, R.style.IMTheme);
        initUi(application);
        KNBProxy.getInstance().init();
        IMClient.getInstance().registerMessageListener(CHANNEL_ID, new IMMessageReceiver(application));
        MessageCenter.getInstance().registerDataMessageListener(new IMCustomMessageListener());
        registerLifecycle(application);
        // This is the same action that IMMessageReceiver puts on its notification PendingIntent,
        // and that intent is also restricted to this package.
        IntentFilter intentFilter = new IntentFilter("android.push.action.DX_MESSAGE");
        try {
            // From API 33 the registration passes RECEIVER_NOT_EXPORTED, so only broadcasts from
            // this app reach the receiver; a failed registration is logged and setup continues.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                application.registerReceiver(new IMPushReceiver(), intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                application.registerReceiver(new IMPushReceiver(), intentFilter);
            }
        } catch (Exception e) {
            AppLogger.info(TAG, "registerReceiver error" + e.getMessage());
        }

        // The swim lane is derived from the configured base url and is set only on dev builds that
        // talk to a real environment.
        if (AppBuildConfig.isDevBuild() && !NetEnvironmentHelper.isMockEnabled()) {
            String swimLane = buildSwimLane();
            int ret = IMClient.getInstance().setSwimLane(swimLane);
            AppLogger.info(TAG, "set IM swim lane " + ret + " " + swimLane);
        }
    }

    private static String buildSwimLane() {
        String rawUrl = AppConfig.getString("network", "base_url");
        String baseUrl = NetEnvironmentHelper.rewriteUrl(rawUrl);
        if (TextUtils.isEmpty(baseUrl)) return null;
        String[] swimLaneArray = baseUrl.split("-");
        if (swimLaneArray.length < 2) return null;
        String[] nameBlocks = swimLaneArray[0].split("://");
        if (nameBlocks.length != 2) return null;
        if (TextUtils.isEmpty(nameBlocks[1]) || TextUtils.isEmpty(swimLaneArray[1])) return null;
        return nameBlocks[1] + "-" + swimLaneArray[1];
    }

    public static void initUi(Context context) {
        com.sankuai.xm.ui.IMUIManager.getInstance().setPushToken(PushManager.getToken(context));
    }

    /**
     * Only exact runtime class names in SKIP_ACTIVITY_NAMES count; subclasses and null return
     * false.
     */
    private static boolean isAllowedActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        String className = activity.getClass().getName();
        return SKIP_ACTIVITY_NAMES.contains(className);
    }

    public static void registerLifecycle(Application application) {
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleListener() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // One weak reference is added for each created instance.
                if (isAllowedActivity(activity)) {
                    activityRefs.add(new WeakReference<Activity>(activity));
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removes the first reference to this exact instance and stops.
                if (isAllowedActivity(activity)) {
                    Iterator<WeakReference<Activity>> li = activityRefs.iterator();
                    while (li.hasNext()) {
                        WeakReference activityRef = li.next();
                        if (activityRef != null && activityRef.get() == activity) {
                            li.remove();
                            return;
                        }
                    }
                }
            }
        });
    }

    /**
     * If the url extra is absent, null is passed on.
     */
    public static void handleIntent(Context context, Intent intent) {
        String url = intent.getStringExtra("url");
        openUrl(context, url);
    }

    /**
     * True while any tracked instance has not been collected; destroyed instances have already
     * been removed by the lifecycle callback.
     */
    public static boolean isAnyActivityAlive() {
        for (WeakReference<Activity> ref: activityRefs) {
            if(ref != null && ref.get() != null) return true;
        }
        return false;
    }

    private static void openUrl(Context context, String url) {
        // FLAG_ACTIVITY_NEW_TASK lets the route start an activity from a non-activity context;
        // with no tracked container alive, the url goes to WelcomeActivity instead.
        if(isAnyActivityAlive()) {
            RouterHelper.openUrlForResult(context, Intent.FLAG_ACTIVITY_NEW_TASK, url, 4);
        } else {
            WelcomeActivity.start(context, url);
        }
    }
}
