/*
 * Checks, as each activity is created, whether the app has been re-signed or runs in a sandbox,
 * using MTGuard's results. init registers a lifecycle tracker that records each created activity
 * weakly and runs the check. On a violation it logs, shows a toast, reports if a reporter was
 * found, and finishes every tracked activity still alive. Once a check passes, the verified flag
 * skips later checks; after a failure the flag stays false, so the next created activity is
 * checked again. The shared static state is touched through methods synchronized on the class.
 */
package com.meituan.grocery.logistics.mtguard.enviroment;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.meituan.android.common.mtguard.MTGuard;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.utils.ToastUtils;
import com.meituan.grocery.logistics.jservice.monitor.RaptorReporterInterface;
import com.meituan.grocery.logistics.mtguard.R;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppIntegrityVerifier {
    private static final String TAG = "Verifier";

    private static boolean verified = false;
    private static RaptorReporterInterface reporter;

    private static List<WeakReference<Activity>> trackedActivities = new ArrayList<>();

    /**
     * Each call registers a new tracker, so repeated calls add repeated callbacks.
     */
    public static void init(Application context) {
        if (context == null) {
            AppLogger.info(TAG, "init failed");
            return;
        }
        loadReporter();
        context.registerActivityLifecycleCallbacks(new ActivityTracker());
    }

    /**
     * 加载上报服务
     */
    private static synchronized void loadReporter() {
        // Takes the first RaptorReporterInterface found; with none, reporter keeps its value, null
        // at first, and violations are then only logged and toasted.
        List<RaptorReporterInterface> raptorReporterInterfaceList =  ServiceLoader.getServices(RaptorReporterInterface.class, "");
        if (raptorReporterInterfaceList != null && raptorReporterInterfaceList.size() > 0) {
            reporter = raptorReporterInterfaceList.get(0);
        }
    }

    /**
     * 上报检测错误
     *
     * @param context Context
     * @param tag  tag
     * @param info  info
     */
    private static void reportViolation(Context context, String tag, String info) {
        AppLogger.info(TAG + " " + tag, info);
        ToastUtils.showShort(context, info);
        if (reporter != null) {
            reporter.reportText(TAG + " " + tag, info);
        }
    }

    private static synchronized void trackActivity(Activity activity) {
        // Weak references let activities be collected without this list holding them.
        trackedActivities.add(new WeakReference<>(activity));
    }

    private static synchronized void untrackActivity(Activity activity) {
        // Removes only the first entry pointing at this activity; entries whose referent was
        // already cleared stay in the list.
        Iterator<WeakReference<Activity>> iterator = trackedActivities.iterator();
        while (iterator.hasNext()) {
            WeakReference<Activity> reference = iterator.next();
            if (reference != null && reference.get() == activity) {
                iterator.remove();
                break;
            }
        }
    }

    private static synchronized void checkIntegrity(Context context) {
        if (verified) {
            return;
        }

        if (context == null) {
            return;
        }

        // Re-signing is checked before sandboxing, and each failure returns early, so a check
        // reports at most one violation.
        if (isResigned()) {
            reportViolation(context, context.getString(R.string.app_resigned_tag),
                    context.getString(R.string.app_resigned_message));
            finishTrackedActivities();
            return;
        }

        if (isInSandbox()) {
            reportViolation(context, context.getString(R.string.in_sandbox_tag),
                    context.getString(R.string.in_sandbox_message));
            finishTrackedActivities();
            return;
        }

        // Set only when both checks pass.
        verified = true;
    }

    ////////////////////// Integrity Checks //////////////////////

    /**
     * 检测是否重签名。
     *
     * @return true if is resigned, else false
     */
    private static boolean isResigned() {
        // If MTGuard failed to load, both checks return false, so the app counts as verified.
        if (!MTGuard.loadInitSuccess) {
            AppLogger.info(TAG, "check apk resigned failed");
            return false;
        }
        return !MTGuard.isSigCheckOK();
    }

    /**
     * 检测是否运行在沙箱环境中。
     *
     * @return true if is in sandbox, else false
     */
    private static boolean isInSandbox() {
        if (!MTGuard.loadInitSuccess) {
            AppLogger.info(TAG, "check apk in sand box failed");
            return false;
        }
        return MTGuard.inSandBox();
    }

    ////////////////////// UI Methods //////////////////////

    private static synchronized void finishTrackedActivities() {
        for (WeakReference<Activity> reference : trackedActivities) {
            if (reference != null && reference.get() != null) {
                reference.get().finish();
            }
        }
        // After finishing, the list is emptied, so activities created later are tracked afresh.
        trackedActivities.clear();
    }

    ////////////////////// Inner Class //////////////////////

    static class ActivityTracker implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            trackActivity(activity);
            // Tracking comes first, so a failed check also finishes the activity just created.
            checkIntegrity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Dropping the entry keeps finishTrackedActivities away from activities already
            // destroyed.
            untrackActivity(activity);
        }
    }
}
