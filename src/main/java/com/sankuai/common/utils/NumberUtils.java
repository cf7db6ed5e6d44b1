package com.sankuai.common.utils;

/** Number parsing that falls back to a default. */
public final class NumberUtils {
    private NumberUtils() {
    }

    /** The number in s, or defaultValue when s is null or not a number. */
    public static long parseLong(String s, long defaultValue) {
        if (s == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
