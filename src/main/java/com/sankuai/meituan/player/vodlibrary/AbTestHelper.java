package com.sankuai.meituan.player.vodlibrary;

import android.util.Pair;

/**
 * The A/B test the player takes part in (key and group), as the host set it; reported with each
 * playback.
 */
public class AbTestHelper {
    private static volatile Pair<String, String> abTest = new Pair<>("", "");

    public static void setAbTest(String key, String value) {
        abTest = new Pair<>(key == null ? "" : key, value == null ? "" : value);
    }

    public static Pair<String, String> getAbTest() {
        return abTest;
    }
}
