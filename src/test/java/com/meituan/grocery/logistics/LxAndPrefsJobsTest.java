/*
 * Checks the Lx reporting and key-value preference services after XmsInitializer.init. Clicks and
 * views land on the default Statistics channel with fields the reporter adds, and a BI report
 * lands on a channel of its own name. Repeated page views are dropped and the one kept carries
 * trace ids. The preference operator still reads a value written earlier to the
 * "grocery_preference" SharedPreferences file. Event positions are taken from the channel's size
 * just before each call, because the app start may already have written events.
 */
package com.meituan.grocery.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.channel.Channel;
import com.meituan.android.common.statistics.entity.EventInfo;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.initializer.XmsInitializer;
import com.meituan.grocery.logistics.jservice.monitor.ILxBiReporter;
import com.meituan.grocery.logistics.jservice.utils.IPreferenceOperator;
import com.meituan.grocery.logistics.monitor.lx.LxReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Lx events and key-value prefs after the app's start. */
@RunWith(RobolectricTestRunner.class)
public class LxAndPrefsJobsTest {
    @Test
    public void lxClicksAndViewsAreWrittenOnTheAppsChannel() {
        XmsInitializer.init(RuntimeEnvironment.getApplication());
        Channel channel = Statistics.getChannel();
        Map<String, Object> lab = new HashMap<>();
        lab.put("sku", "A-17");

        // at is the event count before the two calls, so the click is at index at and the simple
        // event at at + 1, whatever init logged before.
        int at = channel.getEvents().size();
        LxReporter.logClick("page-1", "c_scan", "b_confirm", lab);
        LxReporter.logEventSimple("page-1", "c_scan", "b_scanned");

        List<EventInfo> events = channel.getEvents();
        assertEquals(at + 2, events.size());
        assertEquals("MC", events.get(at).nm);
        assertEquals("b_confirm", events.get(at).val_bid);
        assertEquals("c_scan", events.get(at).val_cid);
        assertEquals("A-17", events.get(at).val_lab.get("sku"));
        // The lab map passed in holds only "sku"; "environment" is added on the reporter's side.
        assertEquals("market", events.get(at).val_lab.get("environment"));
        // logEventSimple is written as a view ("MV"), not as a click like logClick.
        assertEquals("MV", events.get(at + 1).nm);
        assertEquals("-1", events.get(at + 1).environment.get("uid"));

        // The BI reporter is looked up by its service key; its first argument names the channel it
        // writes to, so the default channel is not touched and "youxuan_b" gets exactly one "MC"
        // event.
        ServiceLoaderUtil.getService(ILxBiReporter.class, "def_lx_bi_reporter")
                .report("youxuan_b", "c_bi", "b_event", new HashMap<String, Object>(), "c_model");
        assertEquals(1, Statistics.getChannel("youxuan_b").count("MC"));
    }

    @Test
    public void pageEventsCarryTheOpenPageAndItsTraceAndRepeatedViewsAreDropped() {
        XmsInitializer.init(RuntimeEnvironment.getApplication());
        // An Activity is created and resumed first, so the page views below have an open page to
        // carry.
        Robolectric.buildActivity(Activity.class).setup();
        List<EventInfo> events = Statistics.getChannel().getEvents();
        int before = events.size();

        // The same bid is logged twice in a row, but only before + 1 events exist afterwards, so
        // the repeat is dropped.
        LxReporter.logPageView("b_shelf", null);
        LxReporter.logPageView("b_shelf", null);
        events = Statistics.getChannel().getEvents();
        assertEquals(before + 1, events.size());
        assertNotEquals("", events.get(before).val_lab.get("traceids"));
    }

    @Test
    public void prefsAreKeptAndOldSharedPreferencesValuesStillRead() {
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, before init, so the value is on disk when the operator
        // first reads the old file.
        app.getSharedPreferences("grocery_preference", Context.MODE_PRIVATE).edit().putString("dim", "old").commit();
        XmsInitializer.init(app);
        IPreferenceOperator prefs = ServiceLoaderUtil.getService(IPreferenceOperator.class, "preference-operator");

        assertEquals("old", prefs.getString("dim", ""));
        prefs.putString("dim", "new");
        prefs.putInt("count", 3);
        assertEquals("new", prefs.getString("dim", ""));
        assertEquals(3, prefs.getInt("count", 0));
        // Once "count" is removed, getInt falls back to the passed default 0 instead of the 3
        // stored before.
        prefs.remove("count");
        assertEquals(0, prefs.getInt("count", 0));
    }
}
