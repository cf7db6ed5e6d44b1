/*
 * Checks the startup framework's static configuration and its Application. parseHornConfig fills
 * static fields of AuroraConfig, which isSecondaryBlocked then consults; a later partial config
 * leaves unmentioned sections as they were, so the order of parses within a test matters. The
 * second test relies on Robolectric creating the app's Application, an AuroraApplication. It
 * checks that this Application tracks the live and current Activity, forwards lifecycle callbacks,
 * accepts only the first message delegate, and passes that delegate the messages of
 * ActivityThread's handler.
 */
package com.meituan.android.aurora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The app runs on the startup framework's Application; the framework's Horn config decides which tasks run and which a page blocks. */
@RunWith(RobolectricTestRunner.class)
public class AuroraConfigJobsTest {
    /**
     * An activity listed in the blacklist below but blocked only while the switch is on.
     */
    private static final String SEARCH = "com.sankuai.meituan.search.home.SearchActivity";

    @Test
    public void hornConfigSetsTheWhitelistsAndTheSecondaryBlacklist() {
        // The batch section is disabled with one whitelisted entry; the idle section gives only a
        // whitelist, and its enable flag is true afterwards; task "upgrade" is blacklisted by
        // class names and by uris.
        AuroraConfig.parseHornConfig("{\"t4_batch_task_v1\":{\"enable\":false,\"whitelist\":[\"push\"]},"
                + "\"t4_idle_task\":{\"whitelist\":[\"im\",\"map\"]},"
                + "\"secondary_task_2_blacklist\":{\"upgrade\":{\"class\":[\"a.ScanActivity\",\"" + SEARCH + "\"],"
                + "\"uri\":[\"\",\"gms://scan\"]}}}");
        assertFalse(AuroraConfig.t4BatchTaskEnable);
        assertEquals(Collections.singleton("push"), AuroraConfig.t4BatchTaskWhitelist);
        assertTrue(AuroraConfig.t4IdleTaskEnable);
        assertEquals(2, AuroraConfig.t4IdleTaskWhitelist.size());

        assertTrue(AuroraConfig.isSecondaryBlocked("a.ScanActivity", null, "upgrade"));
        assertTrue(AuroraConfig.isSecondaryBlocked("a.Other", "gms://scan/page?x=1", "upgrade"));
        assertFalse(AuroraConfig.isSecondaryBlocked("a.Other", "gms://home", "upgrade"));
        assertFalse(AuroraConfig.isSecondaryBlocked("a.ScanActivity", null, "push"));
        // The search pages are blocked only while the Horn switch is on.
        assertFalse(AuroraConfig.isSecondaryBlocked(SEARCH, null, "upgrade"));
        // A config holding only the switch.
        AuroraConfig.parseHornConfig("{\"secondary_task_blacklist_enable\":true}");
        assertTrue(AuroraConfig.isSecondaryBlocked(SEARCH, null, "upgrade"));
        // Sections left out keep their values.
        assertEquals(Collections.singleton("push"), AuroraConfig.t4BatchTaskWhitelist);
    }

    // The app's Application is Aurora's: callbacks registered with it hear the Activities through Aurora's
    // dispatcher, which keeps the live ones and the one in front; the first message delegate set sees the messages
    // of the main thread's system handler
    @Test
    public void theAppRunsOnAuroraWhichTracksActivitiesAndMessages() throws Exception {
        // The cast fails the test unless the Application Robolectric built is an
        // AuroraApplication.
        AuroraApplication<?> app = (AuroraApplication<?>) org.robolectric.RuntimeEnvironment.getApplication();
        assertTrue(AuroraApplication.getApplication() == app);
        final java.util.List<String> events = new java.util.ArrayList<>();
        app.registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(android.app.Activity activity, android.os.Bundle savedInstanceState) { events.add("created"); }
            public void onActivityStarted(android.app.Activity activity) { }
            public void onActivityResumed(android.app.Activity activity) { events.add("resumed"); }
            public void onActivityPaused(android.app.Activity activity) { }
            public void onActivityStopped(android.app.Activity activity) { }
            public void onActivitySaveInstanceState(android.app.Activity activity, android.os.Bundle outState) { }
            public void onActivityDestroyed(android.app.Activity activity) { events.add("destroyed"); }
        });
        org.robolectric.android.controller.ActivityController<android.app.Activity> page =
                org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup();
        // While the page is resumed it is both the current activity and the only tracked one;
        // after destroy, both are cleared.
        assertTrue(app.getCurrentActivity() == page.get());
        assertEquals(Collections.singletonList(page.get()), app.getActivities());
        page.pause().stop().destroy();
        assertTrue(app.getCurrentActivity() == null && app.getActivities().isEmpty());
        // Only these three callbacks record anything, and they must arrive in this exact order.
        assertEquals(java.util.Arrays.asList("created", "resumed", "destroyed"), events);

        final java.util.List<Integer> seen = new java.util.ArrayList<>();
        // The first delegate is accepted (true) and the second refused (false); the first records
        // each message's what code.
        assertTrue(app.setDelegate((handler, callback, msg) -> seen.add(msg.what)));
        assertFalse(app.setDelegate((handler, callback, msg) -> false));
        // Reflection reaches ActivityThread's private mH handler; a message sent there and run by
        // idling the main looper must reach the delegate exactly once.
        Object thread = Class.forName("android.app.ActivityThread").getMethod("currentActivityThread").invoke(null);
        java.lang.reflect.Field field = thread.getClass().getDeclaredField("mH");
        field.setAccessible(true);
        android.os.Handler system = (android.os.Handler) field.get(thread);
        system.sendEmptyMessage(4242);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList(4242), seen);
    }
}
