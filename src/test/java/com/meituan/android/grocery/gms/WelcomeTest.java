/*
 * Drives the launcher twice in one process. On the first start, the policy dialog is found by its
 * "policyDialog" tag and its agree button is clicked. After the main looper is idled, the
 * agreement, Horn's initialization and the priority order of the initializers are checked, along
 * with the home page intent and the welcome page finishing. The second start reuses the stored
 * agreement, so it shows no dialog and forwards the URL passed in EXTRA_URL.
 */
package com.meituan.android.grocery.gms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.grocery.gms.policy.UserPolicyHelper;
import com.meituan.android.grocery.gms.splash.WelcomeActivity;
import com.meituan.grocery.logistics.base.service.initial.IComparableInitializer;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** The launcher: policy dialog on a first start, full init after agreeing, then the home page. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
    @Test
    public void agreeingRunsTheFullInitAndOpensTheHomePage() {
        Application app = RuntimeEnvironment.getApplication();
        // The shadow application denies permissions unless they are granted, so location is
        // granted before the launcher starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertFalse(Horn.isInitialized());

        WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Fragment dialog = first.getSupportFragmentManager().findFragmentByTag("policyDialog");
        assertNotNull(dialog);
        // The dialog's view holds the agree button.
        dialog.getView().findViewById(R.id.passport_policy_agree).performClick();
        // Work posted to the main looper by the click only runs once the looper is idled, so the
        // checks below would otherwise see the state from before the click.
        ShadowLooper.idleMainLooper();

        assertTrue(UserPolicyHelper.hasAgreed());
        assertTrue(Horn.isInitialized());
        List<IComparableInitializer> sorted = ServiceLoaderUtil.getAllSorted(IComparableInitializer.class);
        // Priorities must be non-decreasing: 1, 3, 3, 5 passes, while 3, 1 fails at i = 1.
        for (int i = 1; i < sorted.size(); i++) {
            assertTrue(sorted.get(i - 1).getPriority() <= sorted.get(i).getPriority());
        }
        // The first queued started activity must be the home page, identified by its mrn_component
        // query parameter "landing".
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals("landing", home.getData().getQueryParameter("mrn_component"));
        assertTrue(first.isFinishing());

        // a second start skips the dialog and opens the given URL
        Intent again = new Intent(app, WelcomeActivity.class).putExtra(WelcomeActivity.EXTRA_URL,
                "grocerygms://www.gms.com/mrn?mrn_biz=gms&mrn_entry=gms-message&mrn_component=chat-page");
        // Storage persists within the test, so the agreement from the first start still holds
        // here.
        WelcomeActivity second = Robolectric.buildActivity(WelcomeActivity.class, again).setup().get();
        assertNull(second.getSupportFragmentManager().findFragmentByTag("policyDialog"));
        // The queue is empty after the earlier read, so this is the intent from the second start,
        // carrying the given URL's component "chat-page".
        assertEquals("chat-page", shadowOf(app).getNextStartedActivity().getData().getQueryParameter("mrn_component"));
    }
}
