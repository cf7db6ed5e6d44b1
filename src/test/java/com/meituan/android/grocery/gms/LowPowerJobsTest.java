/*
 * Checks the low-battery warning once JS has switched power monitoring on through LowPowerModule.
 * Battery levels arrive as sticky ACTION_BATTERY_CHANGED broadcasts on a scale of 100, and the
 * warning appears as a DialogFragment tagged "DeviceBatteryReceiver" on the resumed modal MRN
 * page. The steps must come in order: open the page, start monitoring, send the levels, confirm,
 * then stop.
 */
package com.meituan.android.grocery.gms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;

import com.facebook.react.bridge.PromiseImpl;
import com.meituan.android.mrn.engine.MRNLauncher;
import com.meituan.grocery.logistics.initializer.XmsInitializer;
import com.meituan.grocery.logistics.mrn.container.modal.GroceryMrnModalActivity;
import com.meituan.grocery.logistics.route.RouterHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** The low-battery warning after the app's start (its own class: the warning needs the app's tracking of the resumed page). */
@RunWith(RobolectricTestRunner.class)
public class LowPowerJobsTest {
    /**
     * With a scale of 100 the level reads directly as a percentage, so battery(20) means 20 %.
     */
    private static Intent battery(int level) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100);
    }

    /**
     * Calls a LowPowerModule method with an empty map and returns the resolved value. The result
     * is null if the promise was rejected or did not settle during invoke.
     */
    private static Object call(MRNLauncher launcher, String method) {
        final Object[] out = new Object[1];
        launcher.getModuleRegistry().invoke("LowPowerModule", method, new HashMap<>(), new PromiseImpl(v -> out[0] = v[0], v -> { }));
        return out[0];
    }

    // The warning shows at 20 %, its button ends monitoring, and JS may stop again without failing.
    @Test
    public void lowBatteryWarnsOnceMonitoringIsOn() {
        Application app = RuntimeEnvironment.getApplication();
        // Runs the initializers inside the test because this class has no @Before; the page
        // tracking the warning needs is set up here.
        XmsInitializer.init(app);
        MRNLauncher launcher = MRNLauncher.getLauncher();
        // A modal MRN page: an AppCompatActivity, which the warning needs.
        RouterHelper.openUrl(app, "/mrn/modal?mrn_biz=gms&mrn_entry=order&mrn_component=detail&modal_mode=0");
        shadowOf(Looper.getMainLooper()).idle();
        // Builds the page from the Intent the router actually started, so it carries the route's
        // arguments.
        GroceryMrnModalActivity page = Robolectric.buildActivity(GroceryMrnModalActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Monitoring must be on before any battery broadcast, or no level would be watched.
        assertNotNull(call(launcher, "startPowerMonitoring"));
        app.sendStickyBroadcast(battery(50));
        shadowOf(Looper.getMainLooper()).idle();
        // A level of 50 brings no warning, so the threshold lies below 50.
        assertEquals(null, page.getSupportFragmentManager().findFragmentByTag("DeviceBatteryReceiver"));

        app.sendStickyBroadcast(battery(20));
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is found by the tag the receiver gives it, on the page's support fragment
        // manager.
        DialogFragment warning = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("DeviceBatteryReceiver");
        assertTrue(warning.isVisible());
        warning.getView().findViewById(R.id.btn_low_power_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the click and an idle, the fragment is no longer attached to the page.
        assertFalse(warning.isAdded());
        // Stopping after the button has already ended monitoring still resolves.
        assertNotNull(call(launcher, "stopPowerMonitoring"));
    }

}
