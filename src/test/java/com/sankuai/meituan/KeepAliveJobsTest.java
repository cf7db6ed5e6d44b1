package com.sankuai.meituan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.PeriodicSync;
import android.widget.ListView;

import com.dianping.nvnetwork.NVGlobal;
import com.dianping.sharkpush.d_2;
import com.dianping.sharkpush.e_2;
import com.meituan.android.common.sniffer.n;
import com.meituan.grocery.logistics.initializer.XmsInitializer;
import com.meituan.grocery.logistics.keepalive.NotificationHelper;
import com.sankuai.meituan.keepalive.polling.JobAlarmScheduler;
import com.sankuai.meituan.keepalive.polling.JobServiceCompat;
import com.sankuai.meituan.keepalive.product.SettingGuide;
import com.sankuai.meituan.keepalive.product.SettingGuidesActivity;
import com.sankuai.meituan.keepalive.sharkPush.SharkPushManager;
import com.sankuai.meituan.keepalive.sync.AccountSyncAdapter;
import com.sankuai.meituan.keepalive.util.ActivityTracker;
import com.sankuai.meituan.keepalive.util.ServiceForegroundHelper;
import com.sankuai.meituan.keepalive.wrapper.KeepAliveFacade;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Keep-alive as the app starts it: KeepAliveInitializer (ServiceLoader key "keepalive") runs in the full init. */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveJobsTest {

    private Application app;

    @Before
    public void fullInit() {
        app = RuntimeEnvironment.getApplication();
        // what agreeing to the privacy policy runs
        XmsInitializer.init(app);
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    private Set<Integer> alarmJobIds() {
        Set<Integer> ids = new HashSet<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if ("com.sankuai.meituan.ACTION_DO_ALARM_JOB".equals(intent.getAction())) {
                ids.add(intent.getIntExtra("job_id", -1));
            }
        }
        return ids;
    }

    private Set<Integer> pendingJobIds() {
        Set<Integer> ids = new HashSet<>();
        for (JobInfo job : ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs()) {
            ids.add(job.getId());
        }
        return ids;
    }

    @Test
    public void pollingStartsAlarmAndJobPerIdAndStops() throws Exception {
        // The initializer handed its settings and coordinator to the facade
        assertNotNull(KeepAliveFacade.getSettings());
        assertTrue(KeepAliveFacade.getSettings().isEnabled());
        NotificationHelper.startKeepAliveDelayed(0);
        ShadowLooper.idleMainLooper();
        waitFor(() -> alarmJobIds().contains(0) && alarmJobIds().contains(1)
                && pendingJobIds().contains(0) && pendingJobIds().contains(1));
        JobInfo job0 = null;
        for (JobInfo job : ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs()) {
            if (job.getId() == 0) job0 = job;
        }
        assertEquals(5000L, job0.getMinLatencyMillis());
        // the coordinator's override-deadline switch is on: interval + 30 s
        assertEquals(35000L, job0.getMaxExecutionDelayMillis());

        KeepAliveFacade.stopSchedule(app, 1);
        waitFor(() -> !alarmJobIds().contains(1) && !pendingJobIds().contains(1));
        assertTrue(alarmJobIds().contains(0));
    }

    @Test
    public void alarmPollReArmsItself() throws Exception {
        // a fired alarm marks the poll and sets the next one with the same interval
        Intent alarm = JobAlarmScheduler.createScheduleIntent(app, 7, 60000L).setAction("com.sankuai.meituan.ACTION_DO_ALARM_JOB");
        Robolectric.buildService(JobServiceCompat.class, alarm).create().startCommand(0, 1);
        waitFor(() -> alarmJobIds().contains(7));
        assertTrue(app.getSharedPreferences("keepalive_0", Context.MODE_PRIVATE).getLong("action_polling_time", 0) > 0);
    }

    @Test
    public void illegalJobIdIsReportedToSniffer() {
        // Release builds report the bad id and schedule nothing
        JobAlarmScheduler.startScheduleJob(app, -1, 1000L);
        String[] last = n.a().events().get(n.a().events().size() - 1);
        assertEquals("keepalive/schedule_job/start_schedule_job", last[0] + "/" + last[1] + "/" + last[2]);
        assertFalse(alarmJobIds().contains(-1));
    }

    @Test
    public void foregroundServiceShowsTheAppsNotification() {
        // Title and text come from the app's coordinator (NotificationHelper)
        JobServiceCompat service = Robolectric.buildService(JobServiceCompat.class).create().get();
        ServiceForegroundHelper.startForeground("test", service);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("\"GMS\"正在运行", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("GMS前台服务", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("wm_notification_normal", notification.getChannelId());
    }

    @Test
    public void settingGuidesShowOnlyPresentProblemsAndHandH5Taps() {
        // Stored guides 100 (battery optimisation, present) and 109 (charging, absent)
        app.getSharedPreferences("setting_guide", Context.MODE_PRIVATE).edit().putString("SettingGuide",
                "[{\"settingCode\":\"100\",\"name\":\"Battery\",\"h5url\":\"https://help.example/battery\"},"
                        + "{\"settingCode\":\"109\",\"name\":\"Charging\",\"nativeUrl\":\"android.settings.SETTINGS\"}]").commit();
        final List<String> selected = new ArrayList<>();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SettingGuidesActivity.startSettingGuides(host, (context, guide) -> selected.add(guide.h5url));
        Intent started = shadowOf(host).getNextStartedActivity();
        SettingGuidesActivity activity = Robolectric.buildActivity(SettingGuidesActivity.class, started).setup().get();
        ListView list = activity.findViewById(com.meituan.android.grocery.gms.R.id.lv_setting_guides);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Battery", ((SettingGuide) list.getAdapter().getItem(0)).name);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("[https://help.example/battery]", selected.toString());
        // the guide hidden above shows once its problem is there: the device is charging (Android hands the
        // broadcast to the manifest's PowerConnectedReceiver; the app targets the manifest's SDK 25)
        assertEquals(25, app.getApplicationInfo().targetSdkVersion);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        ShadowLooper.idleMainLooper();
        assertEquals(2, com.sankuai.meituan.keepalive.util.SettingGuideUtil.getSettingGuides(app).size());
    }

    @Test
    public void periodicSyncIsRequestedForTheSyncAccount() {
        AccountSyncAdapter.schedulePeriodicSync(app);
        Account account = new Account("GMS keep-alive", "com.meituan.android.grocery.gms.keepalive");
        List<PeriodicSync> syncs = ContentResolver.getPeriodicSyncs(account, "com.meituan.android.grocery.gms.keepalive.sync");
        assertEquals(1, syncs.size());
        assertEquals(900L, syncs.get(0).period);
    }

    @Test
    public void activityTrackerFollowsTheAppsActivities() {
        // Registered by keep-alive init
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(activity, ActivityTracker.getCurrentActivity());
    }

    @Test
    public void sharkPushDeliversTaggedMessagesAndFollowsForeground() {
        // Parallel channel with the app's union id; tags joined without the empty one
        SharkPushManager push = SharkPushManager.getInstance();
        push.init(app, 10, "union-1", false, true);
        assertEquals("union-1", push.getUnionId());
        final List<String> received = new ArrayList<>();
        int channel = push.registerPush(app, java.util.Arrays.asList("orders", "", "poi"), new e_2.a_2() {
            public void onReceive(String tag, byte[] data) { received.add(tag + ":" + new String(data)); }
            public void onError(String tag, int code, String message) { received.add("error"); }
        });
        assertTrue(channel > 0);
        assertEquals(1, d_2.deliver("poi", "{\"poiId\":7}".getBytes()));
        assertEquals(1, d_2.deliver("orders", new byte[0]));
        assertEquals("[poi:{\"poiId\":7}]", received.toString());
        // the first started activity clears background mode, its stop sets it again
        org.robolectric.android.controller.ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertFalse(NVGlobal.backgroundMode());
        controller.pause().stop();
        assertTrue(NVGlobal.backgroundMode());
    }
}
