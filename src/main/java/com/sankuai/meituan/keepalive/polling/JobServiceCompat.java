package com.sankuai.meituan.keepalive.polling;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.sankuai.meituan.keepalive.KeepAliveUtils;
import com.sankuai.meituan.keepalive.sniffer.SnifferEvents;
import com.sankuai.meituan.keepalive.sniffer.SnifferUtil;
import com.sankuai.meituan.keepalive.util.SettingGuideStore;

/**
 * Receives the polling alarm (ACTION_DO_ALARM_JOB) and the schedule request (ACTION_SCHEDULE_JOB):
 * marks the poll and sets up the next round with the same id and interval.
 */
public class JobServiceCompat extends Service {

    static final String ACTION_DO_ALARM_JOB = "com.sankuai.meituan.ACTION_DO_ALARM_JOB";
    static final String ACTION_SCHEDULE_JOB = "com.sankuai.meituan.ACTION_SCHEDULE_JOB";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            handle(this, intent.getAction(), intent.getIntExtra("job_id", -1), intent.getLongExtra("job_intent_interval", 0));
        }
        return START_NOT_STICKY;
    }

    /** One poll of job {@code jobId}; alarms and jobs are one-shot, so each poll schedules the next. */
    static void handle(Context context, String action, int jobId, long interval) {
        if (jobId == -1 || interval <= 0) {
            return;
        }
        if (ACTION_DO_ALARM_JOB.equals(action)) {
            KeepAliveUtils.log("JobServiceCompat", "alarm job " + jobId);
            SnifferUtil.recordKeepAliveEvent(SnifferEvents.JOB_SERVICE_COMPAT, SnifferEvents.START_SCHEDULE_ACTION_DO_ALARM_JOB);
            SettingGuideStore.recordPollingTime();
        }
        if (ACTION_DO_ALARM_JOB.equals(action) || ACTION_SCHEDULE_JOB.equals(action)) {
            JobAlarmScheduler.startScheduleJob(context, jobId, interval);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
