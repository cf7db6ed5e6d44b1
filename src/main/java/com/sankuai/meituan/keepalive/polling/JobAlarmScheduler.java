/*
 * Arms a delayed wake-up for a job id through two paths at once: a one-shot AlarmManager alarm
 * that starts JobServiceCompat, and on Android 6.0+ a JobScheduler job for JobService. A public
 * start hops to the shared Scheduler thread. It cancels whatever is armed for that id, records the
 * id in a shared set, then arms both paths. stopAllJobs walks that set to cancel everything.
 * JobScheduler cancels and schedules are further posted to KeepAliveExecutor. Failures are
 * reported and rethrown outside release mode; in release mode they are logged or only reported.
 */
package com.sankuai.meituan.keepalive.polling;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PersistableBundle;
import android.os.SystemClock;

import com.sankuai.meituan.keepalive.KeepAliveExecutor;
import com.sankuai.meituan.keepalive.KeepAliveUtils;
import com.sankuai.meituan.keepalive.sniffer.SnifferUtil;
import com.sankuai.xm.threadpool.scheduler.Scheduler;

import java.util.HashSet;

public class JobAlarmScheduler {

    private static final String TAG = "JobManager";
    /**
     * Extra time past the minimum latency before JobScheduler must run the job. With interval
     * 60000 the job may run from 60 s and is due by 90 s, but only when override deadlines are
     * enabled.
     */
    private static final int DEADLINE_SLACK_MS = 30 * 1000;

    /**
     * Ids started through realStartSchedule and not yet stopped by realStopSchedule. It is touched
     * from several threads, so adds, removes and copies are synchronized on the set itself.
     */
    private static final HashSet<Integer> scheduledJobIds = new HashSet<>();

    /**
     * Schedule a job whose id is {@code jobId} to be ran every {@code interval} ms
     *
     * @param jobId    job id
     * @param interval interval in millisecond
     */
    public static void startScheduleJob(final Context context, final int jobId, final long interval) {
        KeepAliveUtils.log(TAG, "startScheduleJob id: " + jobId + ", interval: " + interval);
        // A job id of -1 is rejected. It is reported, thrown outside release mode and silently
        // ignored in release mode, so no alarm or job is armed for it.
        if (jobId == -1) {
            SnifferUtil.recordEvent("keepalive", "schedule_job", "start_schedule_job");
            if (!KeepAliveUtils.isReleaseMode()) {
                throw new IllegalArgumentException("jobId illegal:" + jobId);
            }
            return;
        }
        // The work runs on the shared Scheduler, so the caller returns before anything is armed.
        // Stopping first means a repeated start with a new interval replaces the old alarm and job
        // instead of leaving both.
        Scheduler.getInstance().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        // 开始进行保活流程之前先停掉已有对应ID的保活流程
                        realStopSchedule(context, jobId);
                        // Runs after the stop, so the id re-enters scheduledJobIds, which
                        // realStopSchedule has just removed it from.
                        realStartSchedule(context, jobId, interval);
                    }
                }
        );
    }

    /**
     * Cancels every tracked id, then stops the polling wake-up job on 5.0+ when that feature is
     * enabled.
     */
    public static void stopAllJobs(final Context context) {
        if (scheduledJobIds != null && scheduledJobIds.size() > 0) {
            // 遍历保活的数据的id的Set，调用realStopSchedule停掉保活流程
            HashSet<Integer> ids;
            synchronized (scheduledJobIds) {
                // Copying under the lock lets the loop call realStopSchedule, which removes from
                // the same set. This avoids a ConcurrentModificationException and avoids holding
                // the lock during the cancel calls.
                ids = new HashSet<>(scheduledJobIds);
            }
            for (Integer jobIdInteger : ids) {
                realStopSchedule(context, jobIdInteger);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && KeepAliveUtils.isPollingWakeUpEnabled()) {
            PollingWakeUpJobService.stop(context);
        }
        KeepAliveUtils.log(TAG, "alarm stop all job");
    }

    /**
     * Records the id before arming, so stopAllJobs can still cancel it if one of the two arming
     * paths then fails.
     */
    private static void realStartSchedule(Context context, int jobId, long interval) {
        // 1.保留当前jobId到HashSet中
        // 2.执行周期框架调用
        synchronized (scheduledJobIds) {
            scheduledJobIds.add(jobId);
        }
        KeepAliveUtils.log(TAG, "realStartSchedule id:" + jobId + " interval:" + interval);
        // 3.执行Alarm周期框架调用
        scheduleAlarm(context, jobId, interval);
        // 4.执行使用系统JobService的周期框架调用
        scheduleByJobService(context, jobId, interval);
    }

    /**
     * Reverse of realStartSchedule: cancels the JobScheduler job (posted to the executor) and the
     * alarm, then forgets the id.
     */
    private static void realStopSchedule(Context context, int jobId) {
        KeepAliveUtils.log(TAG, "realStopSchedule id: " + jobId);
        stopJobServiceSchedule(context, jobId);
        stopAlarmSchedule(context, jobId);
        synchronized (scheduledJobIds) {
            scheduledJobIds.remove(jobId);
        }
    }

    private static void stopJobServiceSchedule(final Context context, final int jobId) {
        KeepAliveUtils.log(TAG, "stopJobServiceSchedule with id: " + jobId);
        // JobScheduler exists from 5.0, so below that there is nothing to cancel. The try guards
        // only the posting of the task; errors inside cancelJobSchedule are handled there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        //stop schedule in background
        try {
            KeepAliveExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    cancelJobSchedule(context, jobId);
                }
            });
        } catch (Exception e) {
            SnifferUtil.recordEventWithExtra("keepalive", "schedule_job", "stop_jobservice_schedule", e.getMessage());
            if (!KeepAliveUtils.isReleaseMode()) {
                throw e;
            } else {
                KeepAliveUtils.logError(TAG, e);
            }
        }
    }

    private static void cancelJobSchedule(Context context, int jobId) {
        // 在Android 5.0及以上系统，使用自带的JobService进行括活。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                scheduler.cancel(jobId);
            } catch (Exception e) {
                if (!KeepAliveUtils.isReleaseMode()) {
                    throw e;
                } else {
                    KeepAliveUtils.logError(TAG, e);
                }
            }
        }
    }

    /**
     * Stop the scheduling of a job whose id is {@code jobId}
     *
     * @param jobId job id
     */
    public static void stopScheduleJob(Context context, int jobId) {
        // Cancels both paths for the id but, unlike realStopSchedule, leaves it in
        // scheduledJobIds, so a later stopAllJobs cancels it again.
        stopAlarmSchedule(context, jobId);
        stopJobServiceSchedule(context, jobId);
    }

    public static void stopAlarmSchedule(Context context, int jobId) {
        KeepAliveUtils.log(TAG, "stopAlarmSchedule with id: " + jobId);
        // A PendingIntent matches on action, component and request code (here the job id) but not
        // on extras. That is why passing interval 0 still finds an alarm armed with any interval.
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        try {
            am.cancel(getAlarmPendingIntent(context, jobId, 0));
        } catch (Exception e) {
            SnifferUtil.recordEventWithExtra("keepalive", "schedule_job", "stop_alarm_schedule", e.getMessage());
            if (!KeepAliveUtils.isReleaseMode()) {
                throw e;
            }
        }
    }

    /**
     * Only 6.0+ arms a JobScheduler job; on 5.x devices only the alarm runs, though stops still
     * cancel jobs there. The job runs once after interval ms, and the interval also travels in its
     * extras under "interval".
     */
    private static void scheduleByJobService(Context context, int jobId, long interval) {
        // 在Android 6.0及以上系统，使用自带的JobService进行括活。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            KeepAliveUtils.log(TAG, "set jobSchedule id: " + jobId + ", interval: " + interval);
            try {
                // Using jobId as the JobInfo id means schedule() replaces any pending job with the
                // same id.
                final JobInfo.Builder builder = new JobInfo.Builder(jobId, new ComponentName(context, JobService.class));
                // The minimum amount of time that must have elapsed before the job will be executed.
                builder.setMinimumLatency(interval);

                if(KeepAliveUtils.isOverrideDeadlineEnabled()){
                    builder.setOverrideDeadline(interval + DEADLINE_SLACK_MS);
                }

                final PersistableBundle extras = new PersistableBundle();
                extras.putLong("interval", interval);
                builder.setExtras(extras);
                // The JobInfo is built on this thread, but schedule() runs on KeepAliveExecutor,
                // so its failures surface in safeScheduleJob, not in the catch below.
                KeepAliveExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        safeScheduleJob(context, builder.build());
                    }
                });
            } catch (Exception e) {
                SnifferUtil.recordEventWithExtra("keepalive", "schedule_job", "schedule_by_jobservice", e.getMessage());
                if (!KeepAliveUtils.isReleaseMode()) {
                    throw e;
                } else {
                    KeepAliveUtils.log(TAG, "set jobSchedule err:" + e);
                }
            }
        }
    }

    /**
     * Wraps JobScheduler.schedule so failures on the executor thread are reported. The version
     * check makes any call on pre-5.0 systems a no-op.
     */
    private static void safeScheduleJob(Context context, JobInfo jobInfo) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        try {
            JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            scheduler.schedule(jobInfo);
        } catch (Exception e) {
            SnifferUtil.recordEventWithExtra("keepalive", "schedule_job", "safe_schedule_job", e.getMessage());
            if (!KeepAliveUtils.isReleaseMode()) {
                throw e;
            } else {
                KeepAliveUtils.logError(TAG, e);
            }
        }
    }

    /**
     * Arms one alarm per job id. The same PendingIntent identity is used for cancel and set, so
     * the cancel clears the previous alarm for this id.
     */
    private static void scheduleAlarm(Context context, int jobId, long interval) {
        // 3.1.调用getSystemService使用工作服务
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = null;
        try {
            // 3.2.先取消同一PendingIntent已有的闹钟
            pi = JobAlarmScheduler.getAlarmPendingIntent(context, jobId, interval);
            am.cancel(pi);
        } catch (Exception e) {
            SnifferUtil.recordEventWithExtra("keepalive", "schedule_job", "alarmmanager_cancel", e.getMessage());
            KeepAliveUtils.logError(TAG, e);
            if (!KeepAliveUtils.isReleaseMode()) {
                throw e;
            }
        }
        // pi stays null only when building it threw in release mode; then no alarm is set.
        if (pi == null) {
            return;
        }
        KeepAliveUtils.log(TAG, "setAlarm, interval: " + interval);
        // 3.3.调用AlarmManager的SDK_VERSION以上API进行，pendingIntent大闹钟事件的设置，type：闹钟类型ELAPSED_REALTIME_WAKEUP，在启动后开始计算的时间及开机前的休眠时间(会唤醒CPU).
        try {
            // Example: interval 300000 at elapsedRealtime 1000000 fires at 1300000, counting deep
            // sleep and waking the CPU. 6.0+ uses the call that also fires in Doze idle. 4.4+
            // needs setExact because plain set is inexact there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                am.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval, pi);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval, pi);
            } else {
                am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval, pi);
            }
        } catch (Exception e) {
            SnifferUtil.recordEventWithExtra("keepalive", "schedule_job", "alarmmanager_set", e.getMessage());
            KeepAliveUtils.logError(e);
            if (!KeepAliveUtils.isReleaseMode()) {
                throw e;
            }
        }
    }


    /**
     * Wraps the alarm intent as a PendingIntent that starts JobServiceCompat when the alarm fires.
     */
    public static PendingIntent getAlarmPendingIntent(Context context, int jobId, long interval) {
        return buildPendingIntent(context, jobId, interval, "com.sankuai.meituan.ACTION_DO_ALARM_JOB");
    }

    /**
     * Same component and extras but with the schedule action, returned as a plain Intent for the
     * caller to deliver.
     */
    public static Intent createScheduleIntent(Context context, int jobId, long interval) {
        return buildIntent(context, jobId, interval, "com.sankuai.meituan.ACTION_SCHEDULE_JOB");
    }

    /**
     * Request code jobId keeps each id's PendingIntent distinct. FLAG_UPDATE_CURRENT rewrites the
     * extras of an existing one, so the latest interval wins.
     */
    private static PendingIntent buildPendingIntent(Context context, int jobId, long interval, String action) {
        return PendingIntent.getService(context, jobId,
                buildIntent(context, jobId, interval, action), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Both actions target JobServiceCompat and carry "job_id" and "job_intent_interval".
     */
    private static Intent buildIntent(Context context, int jobId, long interval, String action) {
        Intent intent = new Intent(context, JobServiceCompat.class);
        intent.setAction(action);
        intent.putExtra("job_id", jobId);
        intent.putExtra("job_intent_interval", interval);
        return intent;
    }
}
