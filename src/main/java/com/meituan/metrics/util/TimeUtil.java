package com.meituan.metrics.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates as the metrics keys carry them. */
public final class TimeUtil {
    private TimeUtil() {
    }

    /** A time as "yyyy-MM-dd HH:mm:ss". */
    public static String formatDateTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    /** Today, e.g. "20240131". */
    public static String currentDate() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /** Milliseconds since boot, sleep included: a clock for durations. */
    public static long elapsedTimeMillis() {
        return android.os.SystemClock.elapsedRealtime();
    }
}
