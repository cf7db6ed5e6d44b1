/*
 * After the app start, takes one Activity through its lifecycle and checks
 * NVGlobal.backgroundMode: false while the Activity is resumed, true once it is paused and
 * stopped, and false again after it is started and resumed.
 */
package com.meituan.grocery.logistics.network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dianping.nvnetwork.NVGlobal;
import com.meituan.grocery.logistics.initializer.XmsInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** After the network start, the NV background mode follows the app's foreground state. */
@RunWith(RobolectricTestRunner.class)
public class NetworkBackgroundModeTest {
    @Test
    public void backgroundModeFollowsTheAppState() {
        XmsInitializer.init(RuntimeEnvironment.getApplication());

        // setup() takes the Activity through create, start and resume, so the app is in the
        // foreground.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        assertFalse(NVGlobal.backgroundMode());
        screen.pause().stop();
        assertTrue(NVGlobal.backgroundMode());
        screen.start().resume();
        assertFalse(NVGlobal.backgroundMode());
    }
}
