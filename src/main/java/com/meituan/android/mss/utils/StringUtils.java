/*
 * String helpers for request building: an empty check and a URL encoder tuned for object paths.
 */
package com.meituan.android.mss.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    private static final Pattern ENCODE_REPLACE_PATTERN;

    static {
        // Matches the four URLEncoder outputs that urlEncode rewrites; quoting keeps + and *
        // literal.
        ENCODE_REPLACE_PATTERN = Pattern.compile(
                Pattern.quote("+") + "|" +
                Pattern.quote("*") + "|" +
                Pattern.quote("%7E") + "|" +
                Pattern.quote("%2F"));
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * URL 编码
     * @param value 要编码的内容
     * @param path  是否是路径
     * @return 编码后的字符串
     */
    public static String urlEncode(final String value, boolean path) {
        if (value == null) {
            return "";
        }

        try {
            // Form-encodes as UTF-8, then converts to percent-encoding: + becomes %20, * becomes
            // %2A, %7E becomes ~, and with path set %2F becomes /. So "a b/c*" gives "a%20b/c%2A"
            // as a path and "a%20b%2Fc%2A" otherwise.
            String encoded = URLEncoder.encode(value, "UTF-8");
            Matcher matcher = ENCODE_REPLACE_PATTERN.matcher(encoded);
            StringBuffer buffer = new StringBuffer(encoded.length());
            while (matcher.find()) {
                String replacement = matcher.group(0);
                if ("+".equals(replacement)) {
                    replacement = "%20";
                } else if ("*".equals(replacement)) {
                    replacement = "%2A";
                } else if ("%7E".equals(replacement)) {
                    replacement = "~";
                } else if (path && "%2F".equals(replacement)) {
                    replacement = "/";
                }
                // When path is false, a %2F match keeps its own text, so it is copied unchanged.
                matcher.appendReplacement(buffer, replacement);
            }
            matcher.appendTail(buffer);
            return buffer.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return value;
    }
}
