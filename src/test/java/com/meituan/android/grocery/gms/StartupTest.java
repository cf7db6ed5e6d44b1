package com.meituan.android.grocery.gms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.meituan.android.grocery.gms.policy.UserPolicyHelper;
import com.meituan.grocery.logistics.base.config.AppConfig;
import com.meituan.grocery.logistics.base.config.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    @Test
    public void firstStartRunsPreInitOnly() {
        assertSame(RuntimeEnvironment.getApplication(), AppContext.getApplication());
        assertEquals("grocerygms", AppConfig.getString("app", "scheme"));
        assertFalse(UserPolicyHelper.hasAgreed());
    }
}
