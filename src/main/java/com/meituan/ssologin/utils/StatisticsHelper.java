/*
 * Callers fill a map from newParams and pass it to logEvent, which files the event under the
 * calling page's simple class name.
 */
package com.meituan.ssologin.utils;

import android.content.Context;

import com.meituan.android.common.statistics.Statistics;

import java.util.HashMap;
import java.util.Map;

/**
 * Writes the SDK's analytics events to the "sso" channel.
 */
public final class StatisticsHelper {

    private StatisticsHelper() {
    }

    public static Map<String, Object> newParams() {
        return new HashMap<>();
    }

    public static void logEvent(Context context, String bid, Map<String, Object> params) {
        try {
            Statistics.getChannel("sso").writeModelClick(context.getClass().getSimpleName(), bid, params);
        } catch (Throwable e) {
            AppUtils.logError(e);
        }
    }
}
