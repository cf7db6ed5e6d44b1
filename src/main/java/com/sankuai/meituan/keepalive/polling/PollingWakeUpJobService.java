/*
 * Schedules and cancels a periodic JobScheduler job under one fixed id, and each run of that job
 * only logs, since waking the process is its whole effect.
 */
package com.sankuai.meituan.keepalive.polling;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import com.sankuai.meituan.keepalive.KeepAliveUtils;

/**
 * A periodic system job that wakes the process so the one-shot polling alarms get re-armed.
 */
public class PollingWakeUpJobService extends android.app.job.JobService {

    static final int JOB_ID = 0x7f0e1d;
    /**
     * 15 minutes, or 900,000 ms, the shortest period JobScheduler allows for periodic jobs.
     */
    private static final long PERIOD_MS = 15 * 60 * 1000L;

    public static void schedule(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null) {
            return;
        }
        // Scheduling again with the same JOB_ID replaces the pending job, so repeated calls keep a
        // single job.
        scheduler.schedule(new JobInfo.Builder(JOB_ID, new ComponentName(context, PollingWakeUpJobService.class))
                .setPeriodic(PERIOD_MS).build());
    }

    public static void stop(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler != null) {
            scheduler.cancel(JOB_ID);
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        KeepAliveUtils.log("PollingWakeUp", "wake up");
        // False tells the system the work is already finished and nothing is left running.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
