package com.meituan.android.grocery.gms.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.grocery.gms.account.config.GmsAccountConfigCenter;
import com.meituan.grocery.logistics.initializer.XmsInitializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The merchant (e-passport) login of gms, from the app's full init. */
@RunWith(RobolectricTestRunner.class)
public class EpassportLoginJobsTest {
    private Application app;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        XmsInitializer.init(app);
    }

    // G-22: the login switches follow the Horn config "gms_login_config" that the app's init listens to
    @Test
    public void loginSwitchesFollowTheHornConfig() {
        assertTrue(GmsAccountConfigCenter.isSsoEnabled());
        assertFalse(GmsAccountConfigCenter.isEpassportRegisterDisabled());

        Horn.updateLocalConfig("gms_login_config", "{\"gms_account_default_type\":\"epassport\","
                + "\"gms_enable_epassport_register\":false,"
                + "\"gms_sso_register_config\":{\"url\":\"https://register.example/page\",\"enable\":true}}");

        assertFalse(GmsAccountConfigCenter.isSsoEnabled());
        assertTrue(GmsAccountConfigCenter.isEpassportRegisterDisabled());
        assertFalse(GmsAccountConfigCenter.isSsoBackToEpassportDisabled());
        assertEquals("https://register.example/page", GmsAccountConfigCenter.getSsoRegisterConfig().getUrl());
        assertTrue(GmsAccountConfigCenter.getSsoRegisterConfig().isVisible());
    }
}
