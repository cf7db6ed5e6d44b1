/*
 * Follows one Activity through Robolectric's lifecycle. setup() must make it the resumed Activity
 * and fire one foreground callback. pause then stop must clear it and fire one background
 * callback. The listener is added before the Activity is built so that no transition is missed.
 */
package com.meituan.android.grocery.gms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.meituan.grocery.logistics.base.utils.lifecycle.AppStatusListener;
import com.meituan.grocery.logistics.base.utils.lifecycle.ApplicationStatusHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** ApplicationStatusHelper, registered by the app's pre-init, tracks foreground and the resumed Activity. */
@RunWith(RobolectricTestRunner.class)
public class AppStatusTest {
    @Test
    public void appStatusFollowsTheStartedActivities() {
        final List<String> events = new ArrayList<>();
        ApplicationStatusHelper.getInstance().addStatusListener(new AppStatusListener() {
            @Override
            public void applicationEnterBackground() {
                events.add("background");
            }

            @Override
            public void applicationEnterForeground() {
                events.add("foreground");
            }
        });
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertSame(controller.get(), ApplicationStatusHelper.getInstance().getResumedActivity());
        controller.pause().stop();
        assertNull(ApplicationStatusHelper.getInstance().getResumedActivity());
        // Comparing the whole list checks both order and count, so a duplicate or missing
        // transition changes the string.
        assertEquals("[foreground, background]", events.toString());
    }
}
