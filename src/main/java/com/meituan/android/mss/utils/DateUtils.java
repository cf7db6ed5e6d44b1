/*
 * Supplies the current time in milliseconds and as an HTTP-style GMT date string, reading either
 * the device clock or SntpClock depending on the caller's flag. Both formatting paths share one
 * per-thread formatter and log each result they produce.
 */
package com.meituan.android.mss.utils;

import com.meituan.android.time.SntpClock;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance; Locale.US keeps
     * day and month names in English regardless of the device language.
     */
    private static ThreadLocal<SimpleDateFormat> gmtFormatter = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createFormatter();
        }

        protected SimpleDateFormat createFormatter() {
            SimpleDateFormat formatter =
                    new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'",
                            Locale.US);
            return formatter;
        }
    };

    public static String getGmtDate(boolean useSntp) {
        if (useSntp) {
            return formatSntpGmtDate();
        } else {
            return formatLocalGmtDate();
        }
    }

    public static long getTime(boolean useSntp) {
        if (useSntp) {
            return SntpClock.currentTimeMillis();
        } else {
            return System.currentTimeMillis();
        }
    }

    private static String formatLocalGmtDate() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat formatter = gmtFormatter.get();
        // The time zone is set on every call rather than when the formatter is created, so output
        // is always in GMT.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        String gmt = formatter.format(calendar.getTime());
        LogUtils2.logDeprecated("DateUtils", "current date GMT format : " + gmt);
        return gmt;
    }

    private static String formatSntpGmtDate() {
        long currentTime = SntpClock.currentTimeMillis();
        SimpleDateFormat formatter = gmtFormatter.get();
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Unlike the local path, the instant comes from SntpClock, so the string follows the
        // synchronized clock rather than the device clock.
        String gmt = formatter.format(new Date(currentTime));
        LogUtils2.logDeprecated("DateUtils", "current sntp date GMT format : " + gmt);
        return gmt;
    }
}
