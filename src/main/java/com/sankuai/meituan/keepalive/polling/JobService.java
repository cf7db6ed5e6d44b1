package com.sankuai.meituan.keepalive.polling;

import android.app.job.JobParameters;

/**
 * The JobScheduler side of polling: a fired job counts as one poll, like the alarm.
 */
public class JobService extends android.app.job.JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        JobServiceCompat.handle(this, JobServiceCompat.ACTION_DO_ALARM_JOB, params.getJobId(),
                params.getExtras().getLong("interval", 0));
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
