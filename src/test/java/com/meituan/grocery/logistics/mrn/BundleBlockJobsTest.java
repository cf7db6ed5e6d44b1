/*
 * Tests how the router treats MRN bundles marked in the Horn config under UpdateManager.HORN_TYPE,
 * whose keys look like "rn_gms_old-page" for mrn_biz=gms and mrn_entry=old-page. Opening a marked
 * bundle starts two activities: the page, whose data carries mrn_blockLoad=true, and after it an
 * UpdateReminderDialog. getNextStartedActivity hands out the latest one first, so the dialog comes
 * before the page. The dialog then decides what happens to the page: cancel closes it when the
 * update is not forced, and confirm under a forced update reloads only that bundle's page and
 * leaves other pages open.
 */
package com.meituan.grocery.logistics.mrn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.grocery.gms.constants.GmsUrls;
import com.meituan.grocery.logistics.initializer.XmsInitializer;
import com.meituan.grocery.logistics.mrn.container.activity.GroceryMrnActivity;
import com.meituan.grocery.logistics.mrn.container.upgrade.UpdateManager;
import com.meituan.grocery.logistics.mrn.container.upgrade.UpdateReminderDialog;
import com.meituan.grocery.logistics.route.RouterHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The router blocks an MRN bundle that the update config marks and asks for an update. */
@RunWith(RobolectricTestRunner.class)
public class BundleBlockJobsTest {
    /**
     * Set at the start of each test and read by open.
     */
    private Application app;

    /**
     * Routes a URL, runs the work the router queued on the main looper, and returns the most
     * recently started Intent; for a blocked bundle, a second getNextStartedActivity call returns
     * the page.
     */
    private Intent open(String url) {
        RouterHelper.openUrl(app, url);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void outdatedBundleIsBlockedAndTheReminderDecidesItsPage() {
        app = RuntimeEnvironment.getApplication();
        XmsInitializer.init(app);
        // old-page is blocked but not forced, and its updateTip becomes the dialog text.
        Horn.updateLocalConfig(UpdateManager.HORN_TYPE,
                "{\"rn_gms_old-page\":{\"blockLoad\":1,\"forceUpdate\":0,\"updateTip\":\"Update old-page\"}}");
        // A current bundle opens as it is.
        Intent landing = open(GmsUrls.landingUrl);
        // Landing has no entry in the config: there is no mrn_blockLoad parameter, and no second
        // Activity was started.
        assertNull(landing.getData().getQueryParameter("mrn_blockLoad"));
        assertNull(shadowOf(app).getNextStartedActivity());
        Robolectric.buildActivity(GroceryMrnActivity.class, landing).setup();

        // The reminder is started after the page; the latest started Activity comes first.
        Intent reminder = open("grocerygms://www.gms.com/mrn?mrn_biz=gms&mrn_entry=old-page&mrn_component=main");
        assertEquals(UpdateReminderDialog.class.getName(), reminder.getComponent().getClassName());
        Intent blocked = shadowOf(app).getNextStartedActivity();
        assertEquals("true", blocked.getData().getQueryParameter("mrn_blockLoad"));
        ActivityController<GroceryMrnActivity> pageController =
                Robolectric.buildActivity(GroceryMrnActivity.class, blocked).setup();
        GroceryMrnActivity page = pageController.get();
        UpdateReminderDialog dialog = Robolectric.buildActivity(UpdateReminderDialog.class, reminder).setup().get();
        assertEquals("Update old-page", ((TextView) dialog.findViewById(R.id.dialog_urd_gms_content)).getText().toString());
        // Not forced: the user may cancel, which closes the blocked page.
        View cancel = dialog.findViewById(R.id.dialog_urd_gms_cancel);
        // Cancel is shown because forceUpdate is 0.
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        // One click finishes both the dialog and the blocked page behind it.
        assertTrue(dialog.isFinishing());
        assertTrue(page.isFinishing());
        pageController.pause().stop().destroy();
        // The cancel unlocked the bundle, so opening it again blocks and asks again.
        assertEquals(UpdateReminderDialog.class.getName(), open("grocerygms://www.gms.com/mrn?mrn_biz=gms&mrn_entry=old-page&mrn_component=main")
                .getComponent().getClassName());
    }

    @Test
    public void forcedUpdateHasNoCancelAndConfirmReloadsOnlyThatBundlesPage() {
        app = RuntimeEnvironment.getApplication();
        XmsInitializer.init(app);
        // must-page is forced and has no updateTip.
        Horn.updateLocalConfig(UpdateManager.HORN_TYPE, "{\"rn_gms_must-page\":{\"blockLoad\":1,\"forceUpdate\":1}}");
        GroceryMrnActivity landing = Robolectric.buildActivity(GroceryMrnActivity.class, open(GmsUrls.landingUrl)).setup().get();
        // This URL has no mrn_component, yet the bundle is still blocked and the dialog is started
        // first.
        Intent reminder = open("grocerygms://www.gms.com/mrn?mrn_biz=gms&mrn_entry=must-page");
        GroceryMrnActivity page = Robolectric.buildActivity(GroceryMrnActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        UpdateReminderDialog dialog = Robolectric.buildActivity(UpdateReminderDialog.class, reminder).setup().get();
        // With forceUpdate 1 the cancel button is GONE, so the user can only confirm.
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_urd_gms_cancel).getVisibility());
        dialog.findViewById(R.id.dialog_urd_gms_confirm).performClick();
        // Runs the reload that confirm queued before the Activity states are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isFinishing());
        // Only must-page's Activity is destroyed; landing belongs to another bundle and stays
        // alive.
        assertTrue(page.isDestroyed());
        assertFalse(landing.isDestroyed());
    }
}
