package com.meituan.android.aurora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** the startup framework's Horn config decides which tasks run and which a page blocks. */
@RunWith(RobolectricTestRunner.class)
public class AuroraConfigJobsTest {
    private static final String SEARCH = "com.sankuai.meituan.search.home.SearchActivity";

    @Test
    public void hornConfigSetsTheWhitelistsAndTheSecondaryBlacklist() {
        AuroraConfig.parseHornConfig("{\"t4_batch_task_v1\":{\"enable\":false,\"whitelist\":[\"push\"]},"
                + "\"t4_idle_task\":{\"whitelist\":[\"im\",\"map\"]},"
                + "\"secondary_task_2_blacklist\":{\"upgrade\":{\"class\":[\"a.ScanActivity\",\"" + SEARCH + "\"],"
                + "\"uri\":[\"\",\"gms://scan\"]}}}");
        assertFalse(AuroraConfig.t4BatchTaskEnable);
        assertEquals(Collections.singleton("push"), AuroraConfig.t4BatchTaskWhitelist);
        assertTrue(AuroraConfig.t4IdleTaskEnable);
        assertEquals(2, AuroraConfig.t4IdleTaskWhitelist.size());

        assertTrue(AuroraConfig.isSecondaryBlocked("a.ScanActivity", null, "upgrade"));
        assertTrue(AuroraConfig.isSecondaryBlocked("a.Other", "gms://scan/page?x=1", "upgrade"));
        assertFalse(AuroraConfig.isSecondaryBlocked("a.Other", "gms://home", "upgrade"));
        assertFalse(AuroraConfig.isSecondaryBlocked("a.ScanActivity", null, "push"));
        // The search pages are blocked only while the Horn switch is on.
        assertFalse(AuroraConfig.isSecondaryBlocked(SEARCH, null, "upgrade"));
        AuroraConfig.parseHornConfig("{\"secondary_task_blacklist_enable\":true}");
        assertTrue(AuroraConfig.isSecondaryBlocked(SEARCH, null, "upgrade"));
        // Sections left out keep their values.
        assertEquals(Collections.singleton("push"), AuroraConfig.t4BatchTaskWhitelist);
    }
}
