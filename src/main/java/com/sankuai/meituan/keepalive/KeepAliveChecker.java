package com.sankuai.meituan.keepalive;

import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Build;

import com.sankuai.meituan.keepalive.wrapper.KeepAliveSettings;

/**
 * Works out whether keep-alive is really on: switched on in the settings and with polling work
 * pending in the system. The last result is kept until the next check.
 */
public class KeepAliveChecker {

    private static Boolean lastResult;

    public static synchronized void check(Context context, boolean force) {
        if (lastResult != null && !force) {
            return;
        }
        KeepAliveSettings settings = KeepAliveExecutor.getInstance().getSettings();
        boolean enabled = settings != null && settings.isEnabled();
        if (enabled && settings.isPollingEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            enabled = scheduler != null && !scheduler.getAllPendingJobs().isEmpty();
        }
        lastResult = enabled;
    }

    public static synchronized boolean isEnabled(Context context) {
        if (lastResult == null) {
            check(context, true);
        }
        return lastResult;
    }
}
