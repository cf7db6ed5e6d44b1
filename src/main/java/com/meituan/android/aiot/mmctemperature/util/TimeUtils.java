package com.meituan.android.aiot.mmctemperature.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times as the thermometer module reports them: "yyyy-MM-dd HH:mm:ss" in the phone's time zone.
 */
public class TimeUtils {
    public static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    public static String now() {
        return format(System.currentTimeMillis());
    }
}
