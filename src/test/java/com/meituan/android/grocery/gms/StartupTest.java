/*
 * Checks two starts of the application in one process. On the first, with no policy agreement
 * stored, onCreate sets up the app context and config, an exception can be reported and the
 * "app_create" stage is recorded, but Horn stays uninitialized. After the agreement flag is
 * written, onCreate runs again, and this time Horn is initialized.
 */
package com.meituan.android.grocery.gms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.grocery.gms.policy.UserPolicyHelper;
import com.meituan.grocery.logistics.base.config.AppConfig;
import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.monitor.cipstorage.CipStorageWrapper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** GmsApplication.onCreate: pre-init always, then crash monitoring only, or the full init once agreed. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    @Test
    public void startWithoutAgreementRunsCrashMonitoringOnlyAndWithItTheFullInit() {
        // The manifest names GmsApplication, so Robolectric builds it and runs its onCreate before
        // the test body.
        GmsApplication app = (GmsApplication) RuntimeEnvironment.getApplication();
        assertSame(app, AppContext.getApplication());
        assertEquals("grocerygms", AppConfig.getString("app", "scheme"));
        // Robolectric gives each test fresh storage, so nothing has been agreed yet.
        assertFalse(UserPolicyHelper.hasAgreed());
        assertFalse(Horn.isInitialized());
        // The returned report must carry the exception's message under "crash".
        JSONObject report = com.meituan.crashreporter.c_2.e().report(new IllegalStateException("boom"), null, true);
        assertNotNull(report);
        assertTrue(report.optString("crash").contains("boom"));
        assertTrue(com.meituan.metrics.b_2.a().getStages().containsKey("app_create"));

        // the next start, with the policy agreed, runs the full init
        CipStorageWrapper.getInstance().putBoolean("key_user_policy_showed", true, "gms_user_policy");
        // Calling onCreate again on the same instance stands for the next start, now reading the
        // stored flag.
        app.onCreate();
        assertTrue(Horn.isInitialized());
    }
}
