/*
 * Static helpers that read parts of URL strings through java.net.URI: the scheme, the host, one
 * query value, or a whole query copied onto the public fields of a new object. Every method
 * catches all exceptions and returns null instead of throwing. The scheme, host and single-value
 * helpers log what they catch under the TAG prefix.
 */
package com.meituan.grocery.logistics.share.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.lang.reflect.Field;
import java.net.URI;
import java.net.URLDecoder;

import com.meituan.grocery.logistics.base.log.AppLogger;

import org.jetbrains.annotations.Nullable;

public class URLUtils {

    private static final String TAG = "share@URLUtils@";

    /**
     * Creates a T with its no-argument constructor, then sets, for each key=value pair of the
     * decoded query, the public field named by the key, converting to boolean, int, String, float,
     * double or byte; fields of other types keep their defaults. A pair without '=', a key with no
     * public field, an unparsable number or a URL without a query makes the whole call return
     * null. Example: ScreenParam with ?whole=true&left=10 gives whole true and left 10.
     */
    @Nullable
    public static <T> T parseParam(String url, Class<T> clazz, boolean log) {
        try {
            String[] paramsList = new URI(url).getQuery().split("&");
            T result = clazz.newInstance();
            for (String kv : paramsList) {
                int index = kv.indexOf("=");
                String key = kv.substring(0, index);
                String value = kv.substring(index + 1);
                Field field = clazz.getField(key);
                Class<?> type = field.getType();
                if (type == boolean.class || type == Boolean.class) {
                    field.set(result, Boolean.parseBoolean(value));
                } else if (type == int.class || type == Integer.class) {
                    field.set(result, Integer.parseInt(value));
                } else if (type == String.class) {
                    field.set(result, value);
                } else if (type == float.class || type == Float.class) {
                    field.set(result, Float.parseFloat(value));
                } else if (type == double.class || type == Double.class) {
                    field.set(result, Double.parseDouble(value));
                } else if (type == byte.class || type == Byte.class) {
                    field.set(result, Byte.parseByte(value));
                }
            }
            if (log) {
                AppLogger.info(TAG + "parseParam", result.toString());
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A relative URI such as a bare path has no scheme, so the result is null there as well as on
     * a parse error.
     */
    @Nullable
    public static String getScheme2(String url) {
        try {
            return new URI(url).getScheme();
        } catch (Exception e) {
            AppLogger.info(TAG + "getScheme", e.toString());
            return null;
        }
    }

    /**
     * Null or empty input returns null before parsing; a URI without an authority also gives a
     * null host.
     */
    @Nullable
    public static String getHost2(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            return new URI(url).getHost();
        } catch (Exception e) {
            AppLogger.info(TAG + "getHost", e.toString());
            return null;
        }
    }

    /**
     * Scans the raw query so each key and value is decoded separately; segments without '=' are
     * skipped and the first matching key wins. With b64Decode the decoded value is Base64-decoded
     * and made into a string with the platform charset. Returns null when the key is absent or
     * there is no query.
     */
    @Nullable
    public static String getParamValue(String url, String key, boolean b64Decode) {
        try {
            String[] paramsList = new URI(url).getRawQuery().split("&");
            for (String kv : paramsList) {
                int index = kv.indexOf("=");
                if (index < 0) {
                    continue;
                }
                String k = decodePart(kv.substring(0, index));
                String v = decodePart(kv.substring(index + 1));
                if (key.equals(k)) {
                    if (b64Decode) {
                        byte[] valueBytes = Base64.decode(v, Base64.DEFAULT);
                        return new String(valueBytes);
                    } else {
                        return v;
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.info(TAG + "getParamValue", e.toString());
        }
        return null;
    }

    public static String getParamValue(String url, String key) {
        return getParamValue(url, key, false);
    }

    /**
     * Escapes '+' as %2B before URL-decoding so a literal plus survives instead of turning into a
     * space: a=1+2 yields 1+2, not 1 2.
     */
    private static String decodePart(String s) throws Exception {
        return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
    }

}
