/*
 * Formats timestamps, minute counts and scaled integers into display strings. The relative-day
 * methods truncate the current time and the given time to local midnight through truncateToDay.
 * They then compare the two values exactly to choose a localized today, tomorrow or day-after
 * label, and otherwise fall back to a shared formatter. Each shared formatter is a static
 * DateFormatter that locks around its own SimpleDateFormat.
 */
package com.sankuai.common.utils;

import android.content.Context;

import com.meituan.android.common.utils.R;

import java.text.FieldPosition;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /**
     * A fixed 86,400,000 ms day, used to step from today's midnight to the next two midnights.
     */
    public static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000L;
    /**
     * These instances are shared by every caller; Locale.CHINA fixes month and weekday names
     * whatever the device locale is.
     */
    public static final DateFormatter WEEKDAY_FORMAT = new DateFormatter("EEEE", Locale.CHINA);
    public static final DateFormatter DATE_FORMAT = new DateFormatter("yyyy-MM-dd", Locale.CHINA);
    public static final DateFormatter YEAR_MONTH_FORMAT = new DateFormatter("yyyy-MM", Locale.CHINA);
    public static final DateFormatter TIME_FORMAT = new DateFormatter("HH:mm", Locale.CHINA);
    public static final DateFormatter MONTH_DAY_FORMAT = new DateFormatter("MM-dd", Locale.CHINA);
    public static final DateFormatter MONTH_DAY_DOT_FORMAT = new DateFormatter("MM.dd", Locale.CHINA);
    public static final DateFormatter DAY_OF_WEEK_FORMAT = new DateFormatter("E", Locale.CHINA);
    public static final DateFormatter COMPACT_DATE_FORMAT = new DateFormatter("yyyyMMdd", Locale.CHINA);
    public static final DateFormatter DATE_TIME_FORMAT = new DateFormatter("yyyy-MM-dd HH:mm", Locale.CHINA);

    public static String formatRelativeDay(long time, Context context) {
        // Both sides are midnight values from truncateToDay, so exact equality means time falls on
        // that calendar day.
        long today = getToday().getTimeInMillis();
        long tomorrow = today + MILLIS_PER_DAY;
        long aftertom = tomorrow + MILLIS_PER_DAY;

        long actualDay = getDayOf(time).getTimeInMillis();

        if (actualDay == today) {
            return context.getString(R.string.commonutil_today);
        } else if (actualDay == tomorrow) {
            return context.getString(R.string.commonutil_tomorrow);
        } else if (actualDay == aftertom) {
            return context.getString(R.string.commonutil_aftertomorrow);
        } else {
            // Any other day, including past ones, prints as month-day, such as "03-07".
            return MONTH_DAY_FORMAT.format(actualDay);
        }
    }

    public static String formatRelativeWeekday(long time, Context context) {
        long today = getToday().getTimeInMillis();
        long tomorrow = today + MILLIS_PER_DAY;
        long aftertom = tomorrow + MILLIS_PER_DAY;

        long actualDay = getDayOf(time).getTimeInMillis();

        if (actualDay == today) {
            return context.getString(R.string.commonutil_today);
        } else if (actualDay == tomorrow) {
            return context.getString(R.string.commonutil_tomorrow);
        } else if (actualDay == aftertom) {
            return context.getString(R.string.commonutil_aftertomorrow);
        } else {
            // Only the last character of the short weekday name is kept, and it is appended after
            // the commonutil_zhou string.
            String weekday = DAY_OF_WEEK_FORMAT.format(actualDay);
            return context.getString(R.string.commonutil_zhou) + weekday.substring(weekday.length() - 1);
        }
    }

    // 格式化小时分钟， duration单位：分钟
    public static String formatDuration(final int duration, Context context) {
        // 45 gives 45 with the minute label; 135 gives 2 hours 15 minutes; 120 gives only 2 with
        // the hour label because the remainder is zero.
        if (duration < 60) {
            return String.format("%d" + context.getString(R.string.commonutil_min), duration);
        }
        else if (duration % 60 > 0) {
            return String.format("%d" + context.getString(R.string.commonutil_hr) + "%d" +context.getString(R.string.commonutil_min), (duration / 60),
                    (duration % 60));
        }
        else {
            return String.format("%d" + context.getString(R.string.commonutil_hr), (duration / 60));
        }
    }

    /**
     * Values of 100 and up keep one decimal: 456 gives 4 + 5*0.1 = 4.5, and the units digit is
     * dropped. Values below 100 come back unchanged, so 45 gives 45.0.
     */
    public static float decodeScaledFloat(int scaled) {
        if (scaled >= 100) {
            return (float) (scaled / 100 + (scaled % 100 / 10) * 0.1);
        }
        else {
            return scaled;
        }
    }

    public static String formatPrice(final long amount) {
        // Divides by 100 as a float before delegating, so 1250 is passed on as 12.5.
        return PriceFormatter.format(amount / 100f);
    }

    public static Calendar getToday() {
        return truncateToDay(new Date());
    }

    public static Calendar getDayOf(long time) {
        return truncateToDay(new Date(time));
    }

    private static Calendar truncateToDay(Date date) {
        Calendar time = Calendar.getInstance();
        time.setTime(date);
        int year = time.get(Calendar.YEAR);
        int month = time.get(Calendar.MONTH);
        int day = time.get(Calendar.DATE);

        // clear() zeroes the time-of-day fields; without it the exact midnight comparisons above
        // would fail.
        time.clear();
        time.set(year, month, day);
        return time;
    }

    /**
     * SimpleDateFormat holds mutable state while it formats or parses, so each method locks the
     * wrapper around the one shared instance.
     */
    public static class DateFormatter {
        private SimpleDateFormat formatter = null;

        public DateFormatter(String pattern) {
            formatter = new SimpleDateFormat(pattern);
        }

        public DateFormatter(String pattern, Locale locale) {
            formatter = new SimpleDateFormat(pattern, locale);
        }

        public synchronized StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition fieldPos) {
            return formatter.format(date, toAppendTo, fieldPos);
        }

        public synchronized StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition fieldPos) {
            return formatter.format(obj, toAppendTo, fieldPos);
        }

        public synchronized String format(Date date) {
            return formatter.format(date);
        }

        public synchronized String format(long timeMillis) {
            // The long is boxed, and SimpleDateFormat takes the resulting Number as epoch
            // milliseconds.
            return formatter.format(timeMillis);
        }

        public synchronized Date parse(String text) throws ParseException {
            return formatter.parse(text);
        }
    }
}
