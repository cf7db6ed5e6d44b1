package com.meituan.qcs.android.map.business;

/**
 * Helpers of the map adapters: the map type in use, colours with alpha, and the bearing turned the other way.
 */
public final class Utils {
    private static volatile int meituanMapType = -1;

    private Utils() {
    }

    public static void setMeituanMapType(int mapType) {
        meituanMapType = mapType;
    }

    public static int getMeituanMapType() {
        return meituanMapType;
    }

    /** The colour with its alpha multiplied by alpha (0..1). */
    public static int getColorWithAlpha(float alpha, int color) {
        int a = Math.round(((color >>> 24) & 0xff) * Math.max(0f, Math.min(1f, alpha)));
        return (a << 24) | (color & 0x00ffffff);
    }

    /** A bearing measured the other way round (clockwise to counter-clockwise and back), in [0, 360). */
    public static float reverseDirection(float bearing) {
        float reversed = (360f - bearing % 360f) % 360f;
        return reversed < 0 ? reversed + 360f : reversed;
    }
}
