package com.meituan.grocery.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.mrn.engine.MRNLauncher;
import com.meituan.grocery.logistics.initializer.XmsInitializer;
import com.meituan.grocery.logistics.mrn.env.FmpConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Horn, started by the app, delivers config values to the app's code and to JS. */
@RunWith(RobolectricTestRunner.class)
public class HornJobsTest {
    @Test
    public void aHornConfigValueReachesTheRegisteredConfigAndJs() {
        XmsInitializer.init(RuntimeEnvironment.getApplication());
        // the MRN start registered the FMP switch under the Horn key named in module_config
        assertFalse(FmpConfig.enableFmpMonitor("gms"));

        Horn.updateLocalConfig("gms_mrn_fmp", "{\"sdkEnable\":true,\"pageBlacklist\":[\"landing\"]}");
        assertTrue(FmpConfig.enableFmpMonitor("gms"));
        assertEquals(Collections.singletonList("landing"), FmpConfig.getPageBlacklist());

        // JS reads a config by type through XMSHornModule
        Object[] out = new Object[2];
        Map<String, Object> args = new HashMap<>();
        args.put("type", "gms_mrn_fmp");
        MRNLauncher.getLauncher().getModuleRegistry().invoke("XMSHornModule", "registerType", args,
                new PromiseImpl(v -> out[0] = v[0], v -> out[1] = v[0]));
        assertTrue(((ReadableMap) out[0]).getString("result").contains("landing"));

        // a type without a config is rejected with -99
        args.put("type", "gms_no_such_config");
        out[0] = null;
        MRNLauncher.getLauncher().getModuleRegistry().invoke("XMSHornModule", "registerType", args,
                new PromiseImpl(v -> out[0] = v[0], v -> out[1] = v[0]));
        assertNull(out[0]);
        assertEquals("-99", ((ReadableMap) out[1]).getString("code"));
    }
}
