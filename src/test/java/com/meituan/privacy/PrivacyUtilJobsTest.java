/*
 * Checks PrivacyUtil's url filtering through three states: disabled right after init, enabled once
 * a Horn config with switch on is stored, and blocking okhttp3 urls once the privacy SDK's
 * permission guard turns privacy mode on. Privacy mode is turned off again at the end so later
 * tests do not start blocked.
 */
package com.meituan.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.privacy.interfaces.Privacy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Outgoing urls filtered by the Horn privacy config and the privacy SDK's net filter. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyUtilJobsTest {

    @Test
    public void urlsPassUntilPrivacyModeBlocksThemForTheSwitchedOnSources() {
        Application app = RuntimeEnvironment.getApplication();
        String url = "https://example.test/api?id=1";
        PrivacyUtil.init(app);
        assertFalse(PrivacyUtil.isEnabled());
        // Storing this config is what flips isEnabled; its white list holds "/report", yet
        // passesWhiteList is expected to reject a url with that path.
        Horn.updateLocalConfig("backup_privacy_config",
                "{\"switch\":true,\"okhttp3Switch\":true,\"mtFilterWhiteList\":[\"/report\"]}");
        assertTrue(PrivacyUtil.isEnabled());
        assertEquals(app.getPackageName(), PrivacyUtil.getAppName());
        assertFalse(PrivacyUtil.passesWhiteList("https://example.test/report"));

        // With the switch on but privacy mode still off, the url passes unchanged.
        PrivacyUtil.FilterResult passed = PrivacyUtil.filterUrl(PrivacyUtil.PrivacyFrom.OKHTTP3, url);
        assertEquals(PrivacyUtil.PrivacyResult.PASS, passed.result);
        assertEquals(url, passed.url);

        Privacy.createPermissionGuard().setPrivacyMode(app, true);
        PrivacyUtil.FilterResult blocked = PrivacyUtil.filterUrl(PrivacyUtil.PrivacyFrom.OKHTTP3, url);
        // A blocked result carries no url at all, not the original one.
        assertEquals(PrivacyUtil.PrivacyResult.BLOCKED, blocked.result);
        assertNull(blocked.url);
        // the OkHttp 2 switch is off in the config: its urls are not filtered
        assertEquals(PrivacyUtil.PrivacyResult.PASS, PrivacyUtil.filterUrl(PrivacyUtil.PrivacyFrom.OKHTTP2, url).result);
        Privacy.createPermissionGuard().setPrivacyMode(app, false);
    }
}
