package com.dianping.video.model;

/**
 * A time section of the video, [startMs, endMs), with its own effect filter (1 pulse, 2 shake, 3 flicker; others
 * none), as the RGBA encoder applies it.
 */
public class SectionFilterData {
    public long startMs;
    public long endMs;
    public int filterType;

    public int getFilterType() {
        return filterType;
    }
}
