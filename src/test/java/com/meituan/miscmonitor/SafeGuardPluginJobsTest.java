package com.meituan.miscmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meituan.android.loader.DynLoader;
import com.meituan.metrics.PluginConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The Metrics host configures and starts the native safeguards plug-in. */
@RunWith(RobolectricTestRunner.class)
public class SafeGuardPluginJobsTest {

    @Test
    public void inlineHookSetUpAsksForItsMissingNativeLibrariesOnce() throws Exception {
        SafeGuardPlugin plugin = SafeGuardPlugin.getInstance();
        PluginConfig config = new PluginConfig(true, new JSONObject("{\"enable_inline_hook\":true}"), false);
        assertTrue(plugin.configure(config).init());
        // the hook engine's library and the plug-in's two native libraries are not on this machine: they are requested
        assertEquals(Arrays.asList("shadowhook", "metricx_nativetools", "metricx_monitor"), DynLoader.requestedDownloads());
        // a later config is ignored and a started plug-in stays started
        plugin.configure(new PluginConfig(false, null, false));
        assertTrue(plugin.getConfig() == config && plugin.init());
    }
}
