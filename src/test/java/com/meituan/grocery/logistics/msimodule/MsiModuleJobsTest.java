/*
 * Calls the app's MSI APIs by name through MsiApiPortal, passing JSON argument strings, and checks
 * the MsiCallback each call returns: its data, its success flag and its errno. Before each test,
 * @Before runs the app start, gets the portal and reads the gray config reader once. One test
 * covers the gray dim type and the feature ids, and the other covers the update check with and
 * without a page.
 */
package com.meituan.grocery.logistics.msimodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.meituan.grocery.logistics.initializer.XmsInitializer;
import com.meituan.grocery.logistics.mrn_gray.data.GrayBundleConfigCache;
import com.meituan.grocery.logistics.mrn_gray.data.bean.BundleGrayConfig;
import com.meituan.grocery.logistics.mrn_gray.utils.DimTypeUtils;
import com.meituan.grocery.logistics.msimodule.api.hitfeatures.GetFeatureIdsResult;
import com.meituan.grocery.logistics.msimodule.common.CommonBooleanResult;
import com.meituan.msi.MsiApiPortal;
import com.meituan.msi.bean.MsiCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/** The app's MSI APIs as a page calls them through the MSI host stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MsiModuleJobsTest {
    private Application app;
    private MsiApiPortal portal;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        XmsInitializer.init(app);
        portal = MsiApiPortal.getInstance(app);
        GrayBundleConfigCache.getInstance().getConfigReader().isEnabled();
    }

    // Set the dim type, read the hit features of the cached gray config
    @Test
    public void grayDimTypeAndFeatureIds() {
        // After setGrayDimType with dimType 3, DimTypeUtils reports 3 rather than the -1 passed as
        // its argument.
        MsiCallback set = portal.invoke("setGrayDimType", "{\"dimType\":3}");
        assertTrue(((CommonBooleanResult) set.getData()).result);
        assertEquals(3, DimTypeUtils.getDimType(-1));

        // Before any gray config is handed to the cache, getFeatureIds fails with errno 1002.
        MsiCallback none = portal.invoke("getFeatureIds", "{}");
        assertFalse(none.isSuccess());
        assertEquals(1002, none.getErrno());

        BundleGrayConfig config = new BundleGrayConfig();
        // An empty bundleMap, so the config carries only the two feature id lists.
        config.bundleMap = Collections.emptyList();
        config.hitFeatureIds = Arrays.asList("f-new-picking");
        config.noHitFeatureIds = Arrays.asList("f-old-scan");
        GrayBundleConfigCache.getInstance().getConfigWriter().onConfigFetched(config);
        // The sync variant returns the lists as the config set them: one hit id and one no-hit id.
        GetFeatureIdsResult ids = (GetFeatureIdsResult) portal.invoke("getFeatureIdsSync", "{}").getData();
        assertEquals(Arrays.asList("f-new-picking"), ids.hitFeatureIds);
        assertEquals(Arrays.asList("f-old-scan"), ids.noHitFeatureIds);
    }

    // An MSI page's update check runs the app's upgrade check and answers
    @Test
    public void updateCheckAnswersThePage() throws InterruptedException {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // This overload passes the Activity and the Application; the answer comes later, so the
        // callback is polled below.
        MsiCallback call = portal.invoke("checkUpdate", "{\"isManual\":false}", page, app, null);
        // Up to 100 rounds, each advancing the main looper by 100 ms and sleeping 20 ms so
        // background threads can run: at most about 10 s of looper time.
        for (int i = 0; i < 100 && !call.isAnswered(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(call.isAnswered());
        assertTrue(call.isSuccess());

        // Called without an Activity or Application, the check fails at once with errno 1002.
        MsiCallback noPage = portal.invoke("checkUpdate", "{\"isManual\":false}");
        assertEquals(1002, noPage.getErrno());
    }
}
