/*
 * Keeps one ReportConfig as JSON under a single preference key, reached through a preference
 * service looked up by name, and merges partial updates into it. loadConfig reads the stored
 * string and parses it with Gson; when the string is empty or cannot be parsed, it writes the
 * defaults back and returns them. updateConfig loads the current config, applies each recognized
 * key from a map whose numbers may arrive as Doubles, then saves the whole object again. Every
 * call reads and writes the preference afresh, so callers share no in-memory copy, only the stored
 * string.
 */
package com.meituan.android.grocery.gms.business.location.reporter.config;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.jservice.utils.IPreferenceOperator;

import java.util.List;
import java.util.Map;

public class ConfigUtils {
    public static final String LOCATE_INTERVAL_KEY = "locateInterval";
    public static final String REPORT_INTERVAL_KEY = "reportInterval";
    public static final String POLLING_INTERVAL_KEY = "pollingInterval";
    public static final String MAX_CACHE_TIME_KEY = "maxCacheTime";
    public static final String ENDING_BUFFER_KEY = "endingBuffer";
    public static final String TRANSPORTING_STATUS_KEY = "transportingStatus";
    public static final int DEFAULT_REPORT_INTERVAL = 30;
    public static final int DEFAULT_POLLING_INTERVAL = 60;
    public static final int DEFAULT_ENDING_BUFFER = 1200;
    public static final int DEFAULT_MAX_CACHE_TIME = 600;
    public static final int DEFAULT_LOCATE_INTERVAL = 5;
    public static final int MIN_INTERVAL = 5;
    public static final int COUNT_THRESHOLD = 10;
    public static final int RETRY_COUNT = 2;
    private static final String PREFERENCE_KEY = "SP_KEY_REPORT_CONFIG";
    /**
     * createDefaultConfig hands this same array instance to each default config, so callers must
     * not write into the array that a default config returns.
     */
    public static final int[] DEFAULT_TRANSPORTING_STATUS = {30, 40, 50};

    public static ReportConfig loadConfig() {
        IPreferenceOperator operator = ServiceLoaderUtil.getService(IPreferenceOperator.class, "preference-operator");
        String ret = operator.getString(PREFERENCE_KEY, "");
        // A missing key comes back as the "" default, so a first run takes this branch and stores
        // the defaults.
        if (TextUtils.isEmpty(ret)) {
            ReportConfig config = createDefaultConfig();
            saveConfig(config);
            return config;
        } else {
            try {
                Gson gson = new Gson();
                return gson.fromJson(ret, ReportConfig.class);
            } catch (Exception e) {
                AppLogger.error("ConfigUtils", "read config occur an Exception: " + e.getLocalizedMessage());
            }
        }
        // Reached only after a parse failure; saving here overwrites the unreadable string, so the
        // next load parses cleanly.
        ReportConfig config = createDefaultConfig();
        saveConfig(config);
        return config;
    }

    /**
     * A field changes only when its key holds a number whose int value differs from the current
     * value. A missing key or any other type yields Integer.MIN_VALUE and is skipped, so MIN_VALUE
     * itself can never be set. The three intervals are clamped to at least 1, so 0 or -5
     * becomes 1.
     */
    public static ReportConfig updateConfig(Map<String, Object> changes) {
        // Each field is compared against the loaded value, not against the defaults. For example,
        // with a stored reportInterval of 1 and a change of -5, the values differ, yet max(1, -5)
        // stores 1 again.
        ReportConfig config = loadConfig();
        int reportInterval = getIntValue(changes, REPORT_INTERVAL_KEY);
        if ((reportInterval != Integer.MIN_VALUE) && config.getReportInterval() != reportInterval) {
            config.setReportInterval(Math.max(1, reportInterval));
        }
        int locateInterval = getIntValue(changes, LOCATE_INTERVAL_KEY);
        if ((locateInterval != Integer.MIN_VALUE) && config.getLocateInterval() != locateInterval) {
            config.setLocateInterval(Math.max(1, locateInterval));
        }
        int pollingInterval = getIntValue(changes, POLLING_INTERVAL_KEY);
        if ((pollingInterval != Integer.MIN_VALUE) && config.getPollingInterval() != pollingInterval) {
            config.setPollingInterval(Math.max(1, pollingInterval));
        }
        int maxCacheTime = getIntValue(changes, MAX_CACHE_TIME_KEY);
        // Unlike the three intervals, maxCacheTime and endingBuffer take the value as given,
        // including zero or negative numbers.
        if ((maxCacheTime != Integer.MIN_VALUE) && config.getMaxCacheTime() != maxCacheTime) {
            config.setMaxCacheTime(maxCacheTime);
        }
        int endingBuffer = getIntValue(changes, ENDING_BUFFER_KEY);
        if ((endingBuffer != Integer.MIN_VALUE) && config.getEndingBuffer() != endingBuffer) {
            config.setEndingBuffer(endingBuffer);
        }
        // Only a non-empty int[] or List of numbers replaces the list. Null or an empty one keeps
        // the current one.
        int[] transportingStatus = getIntArrayValue(changes, TRANSPORTING_STATUS_KEY);
        if (transportingStatus.length != 0) {
            config.setTransportingStatus(transportingStatus);
        }
        // Runs even when no key matched, so every call rewrites the stored JSON.
        saveConfig(config);
        return config;
    }

    private static void saveConfig(ReportConfig config) {
        AppLogger.debug("ConfigUtils", "保存配置:" + config.toString());
        IPreferenceOperator operator = ServiceLoaderUtil.getService(IPreferenceOperator.class, "preference-operator");
        Gson gson = new Gson();
        operator.putString(PREFERENCE_KEY, gson.toJson(config));
    }

    /**
     * Each division truncates separately, so the result can differ from (itemCount + 40) / factor.
     * With itemCount 2 and factor 3, this gives 0 + 13 = 13 where the combined form gives 14; with
     * 25 and 5 it gives 5 + 8 = 13. A factor of 0 throws ArithmeticException.
     */
    public static int computeInterval(int itemCount, int factor) {
        int ret = itemCount / factor;
        return ret + (4 * 10) / factor;
    }

    private static int getIntValue(Map<String, Object> data, String key) {
        // A null or empty map, a missing key and a non-numeric value all end in Integer.MIN_VALUE.
        if (data != null && data.size() != 0) {
            try {
                // JS numbers arrive as Double.
                Object value = data.get(key);
                // For a missing key the value is null, so the Integer cast succeeds but unboxing
                // throws NullPointerException, which the catch turns into MIN_VALUE. intValue
                // truncates toward zero, so 12.7 becomes 12.
                return value instanceof Number ? ((Number) value).intValue() : (Integer) value;
            } catch (Exception e) {
                return Integer.MIN_VALUE;
            }
        }
        return Integer.MIN_VALUE;
    }

    private static String getStringValue(Map<String, Object> data, String key) {
        if (data != null && data.size() != 0) {
            try {
                // A missing key returns null rather than "", because casting null succeeds; only a
                // non-String value or an empty map gives "".
                return (String) data.get(key);
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }

    private static double getDoubleValue(Map<String, Object> data, String key) {
        if (data != null && data.size() != 0) {
            try {
                // The cast unboxes through Double, so an Integer or Long value throws
                // ClassCastException just like a missing key. Double.MIN_VALUE is the smallest
                // positive double, not a negative number.
                return (double) data.get(key);
            } catch (Exception e) {
                return Double.MIN_VALUE;
            }
        }
        return Double.MIN_VALUE;
    }

    /**
     * Never returns null. Anything that is not an int[] or a List of numbers gives an empty array.
     */
    private static int[] getIntArrayValue(Map<String, Object> data, String key) {
        if (data != null && data.size() != 0) {
            try {
                Object value = data.get(key);
                // JS arrays arrive as a List of Doubles.
                if (value instanceof List) {
                    List<?> list = (List<?>) value;
                    int[] ret = new int[list.size()];
                    for (int i = 0; i < ret.length; i++) {
                        // One null or non-Number element throws, and the catch discards the whole
                        // list. For example, [30.0, 40.0, 50.0] becomes {30, 40, 50}.
                        ret[i] = ((Number) list.get(i)).intValue();
                    }
                    return ret;
                }
                // Any other type, such as a String, throws ClassCastException and yields an empty
                // array; null passes the cast and is handled on the next line.
                int[] ret = (int[]) value;
                return ret == null ? new int[0] : ret;
            } catch (Exception e) {
                return new int[0];
            }
        }
        return new int[0];
    }

    private static ReportConfig createDefaultConfig() {
        ReportConfig config = new ReportConfig();
        config.setEndingBuffer(DEFAULT_ENDING_BUFFER);
        config.setLocateInterval(DEFAULT_LOCATE_INTERVAL);
        config.setMaxCacheTime(DEFAULT_MAX_CACHE_TIME);
        config.setPollingInterval(DEFAULT_POLLING_INTERVAL);
        config.setReportInterval(DEFAULT_REPORT_INTERVAL);
        config.setTransportingStatus(DEFAULT_TRANSPORTING_STATUS);
        return config;
    }
}
