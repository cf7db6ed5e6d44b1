package com.meituan.msi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.grocery.logistics.initializer.XmsInitializer;
import com.meituan.msi.api.process.ProcessInfoResponse;
import com.meituan.msi.bean.MsiCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The MSI jobs as the host calls them: the app starts, the MSI portal registers the API classes of
 * the app's ServiceLoader table, and a page calls an API by name with a JSON argument.
 */
@RunWith(RobolectricTestRunner.class)
public class MsiJobsTest {
    private MsiApiPortal portal;

    @Before
    public void startApp() {
        Application app = RuntimeEnvironment.getApplication();
        XmsInitializer.init(app);
        portal = MsiApiPortal.getInstance(app);
    }

    @Test
    public void currentProcessInfoNamesTheAppProcess() {
        MsiCallback call = portal.invoke("getCurrentProcessInfo", "{}");
        assertTrue(call.isSuccess());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(),
                ((ProcessInfoResponse) call.getData()).processName);
    }

    @Test
    public void unknownApiAnswersThatNoneIsPresent() {
        MsiCallback call = portal.invoke("noSuchApi", "{}");
        assertFalse(call.isSuccess());
        assertEquals(MsiApiPortal.ERRNO_NO_IMPLEMENTATION, call.getErrno());
    }
}
