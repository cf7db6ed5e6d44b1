/*
 * Looks up a resolution index given as a string. For example, "27" gives "1920#@1080", which split
 * on "#@" yields width 1920 and height 1080. An unlisted index gives null.
 */
package com.meituan.android.aiot.player.hikplayer.video.view.window;

import java.util.HashMap;
import java.util.Map;

/**
 * The recorder's resolution indexes as "width#@height".
 */
class ResolutionMap {
    static final Map<String, String> resolutions = new HashMap<>();

    static {
        resolutions.put("16", "640#@480");
        resolutions.put("19", "1280#@720");
        resolutions.put("20", "1280#@960");
        resolutions.put("27", "1920#@1080");
    }
}
