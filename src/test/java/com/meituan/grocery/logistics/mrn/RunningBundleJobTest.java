/*
 * Opens a page of the xms-scan bundle, then hands the gray cache a config that maps xms-scan to
 * xms-scan-gray, and routes the same URL again. The second route must keep mrn_entry=xms-scan,
 * because a page of that bundle is open. open routes a URL, runs the queued main-looper work and
 * returns the latest started Intent.
 */
package com.meituan.grocery.logistics.mrn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.meituan.grocery.logistics.initializer.XmsInitializer;
import com.meituan.grocery.logistics.mrn.container.activity.GroceryMrnActivity;
import com.meituan.grocery.logistics.mrn_gray.data.GrayBundleConfigCache;
import com.meituan.grocery.logistics.mrn_gray.data.bean.BundleGrayConfig;
import com.meituan.grocery.logistics.route.RouterHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** A bundle with an open page is not swapped for its gray bundle (its own JVM: the listener registers once a process). */
@RunWith(RobolectricTestRunner.class)
public class RunningBundleJobTest {
    @Test
    public void theRouteOfABundleThatIsOpenIsNotSwapped() {
        Application app = RuntimeEnvironment.getApplication();
        XmsInitializer.init(app);
        String scan = "/mrn?mrn_biz=gms&mrn_entry=xms-scan&mrn_component=scan";
        // The Activity is created and resumed, so xms-scan has a live page when the gray config
        // arrives.
        Robolectric.buildActivity(GroceryMrnActivity.class, open(app, scan)).setup();

        BundleGrayConfig config = new BundleGrayConfig();
        BundleGrayConfig.BundleConfig bundle = new BundleGrayConfig.BundleConfig();
        bundle.rawBundleName = "xms-scan";
        bundle.computedBundleName = "xms-scan-gray";
        config.bundleMap = Collections.singletonList(bundle);
        // Handed to the cache as a fetched config; it maps this one bundle only.
        GrayBundleConfigCache.getInstance().getConfigWriter().onConfigFetched(config);
        // Same URL as before, and the entry name is unchanged, not "xms-scan-gray".
        assertEquals("xms-scan", open(app, scan).getData().getQueryParameter("mrn_entry"));
    }

    private static Intent open(Application app, String url) {
        RouterHelper.openUrl(app, url);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }
}
