package com.meituan.grocery.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.android.common.horn.Horn;
import com.meituan.grocery.logistics.initializer.XmsInitializer;
import com.meituan.grocery.logistics.mrn.env.FmpConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** L1-08: Horn, started by the app, delivers a config value to the code registered for its key. */
@RunWith(RobolectricTestRunner.class)
public class HornJobsTest {
    @Test
    public void aHornConfigValueReachesTheRegisteredConfig() {
        Application app = RuntimeEnvironment.getApplication();
        XmsInitializer.init(app);
        // the MRN start registers the FMP switch under the Horn key named in module_config
        FmpConfig.init(app);
        assertFalse(FmpConfig.enableFmpMonitor("gms"));

        Horn.updateLocalConfig("gms_mrn_fmp", "{\"sdkEnable\":true,\"pageBlacklist\":[\"landing\"]}");
        assertTrue(FmpConfig.enableFmpMonitor("gms"));
        assertEquals(Collections.singletonList("landing"), FmpConfig.getPageBlacklist());

        Horn.updateLocalConfig("gms_mrn_fmp", "{\"sdkEnable\":false}");
        assertFalse(FmpConfig.enableFmpMonitor("gms"));
        assertTrue(FmpConfig.getPageBlacklist().isEmpty());
    }
}
