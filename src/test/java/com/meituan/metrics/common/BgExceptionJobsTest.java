/*
 * Writes a state record into SharedPreferences as if an earlier process had left it, then has
 * StateChangeMonitor check it at init. A minute-old record that was not in the background leads to
 * one report with the manager's tag, carrying the exit type, the formatted background time and the
 * count. A day-old background record is then planted. With a listener and the lifecycle callbacks
 * registered, a broadcast marks the scene and stopping the page stores the background flag and
 * scene. Destroying the page and starting another activity leads to a PAGE_CLEAR.
 */
package com.meituan.metrics.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.meituan.android.common.babel.a_2;
import com.meituan.android.common.kitefly.Log;
import com.meituan.grocery.logistics.initializer.XmsInitializer;
import com.meituan.metrics.BgExceptionManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Background-exit detection and background scenes: the app starts (the monitor init hands
 * the metrics facade the application), StateChangeMonitor reads the record the last process left.
 */
@RunWith(RobolectricTestRunner.class)
public class BgExceptionJobsTest {
    /**
     * Set before each test and used by lastProcessLeft to reach the preferences.
     */
    private Application app;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        XmsInitializer.init(app);
    }

    /**
     * Polls up to 200 times, 10 ms apart (about 2 s), idling the main looper each time; the final
     * assertion turns a timeout into a failure.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    /**
     * commit() writes synchronously, so the record is in place before checkAppInit reads it.
     */
    private void lastProcessLeft(long lastBgTime, long inBg) {
        app.getSharedPreferences("metrics_state_store", Context.MODE_PRIVATE).edit()
                .putLong("lastPid", 99999).putLong("lastInBg", inBg).putLong("bgToFgCnt", 2)
                .putLong("lastBgTime", lastBgTime).putString("appLastPage", "OrderPage").commit();
    }

    @Test
    public void lastExitIsReportedAndAPageClearedInTheBackgroundIsFound() throws Exception {
        // 60,000 ms puts the last background time one minute in the past.
        long lastBgTime = System.currentTimeMillis() - 60_000;
        lastProcessLeft(lastBgTime, 0);
        StateChangeMonitor.getInstance().checkAppInit();
        // Waits until exactly one log carries the manager's tag.
        await(() -> a_2.count(BgExceptionManager.TAG) == 1);
        // The newest log is taken as the exit report.
        Log log = a_2.logs().get(a_2.logs().size() - 1);
        JSONObject report = new JSONObject(log.details);
        assertEquals("FOOM", report.getString("expType"));
        // The report holds the time formatted with TimeUtil, not the raw milliseconds.
        assertEquals(com.meituan.metrics.util.TimeUtil.formatDateTime(lastBgTime), report.getString("lastBgTime"));
        assertEquals(2, report.getLong("bgToFgCnt"));

        // After an expired record the monitor still follows the app, so a page cleared in the
        // background is found; the scene marked by broadcast is recorded. (One test: the app's start
        // and the monitor are once per process.)
        lastProcessLeft(System.currentTimeMillis() - 24 * 3600_000L, 1);
        // 24 × 3,600,000 ms in the line above makes this record one day old, with lastInBg set to
        // 1.
        StateChangeMonitor monitor = StateChangeMonitor.getInstance();
        final List<StateChangeMonitor.ExceptionEnum> found = new ArrayList<>();
        // Collects every exception type the monitor reports, so PAGE_CLEAR can be waited for.
        monitor.setListener((time, type) -> found.add(type));
        monitor.registerCallbacks();
        monitor.checkAppInit();

        ActivityController<FragmentActivity> page = Robolectric.buildActivity(FragmentActivity.class).setup();
        // Android hands the broadcast to the receiver the manifest declares.
        app.sendBroadcast(new Intent("com.meituan.metrics.Bg_Exception")
                .putExtra("flag", true).putExtra("scene", "scan"));
        // Lets the broadcast reach its receiver before the page goes to the background.
        shadowOf(Looper.getMainLooper()).idle();
        page.pause().stop();
        // Pausing and stopping the only page puts the app in the background, which should store
        // the flag as 1.
        await(() -> StateStore.getInstance().getEditor().getLong(StateKey.LAST_IN_BG, 0) == 1);
        assertEquals("scan", StateStore.getInstance().getEditor().getString(StateKey.BG_SCENE, null));
        Thread.sleep(5);
        page.destroy();
        // Another activity comes up after the page was destroyed, and the wait below expects the
        // listener to report PAGE_CLEAR.
        Robolectric.buildActivity(Activity.class).setup();
        await(() -> found.contains(StateChangeMonitor.ExceptionEnum.PAGE_CLEAR));
    }
}
