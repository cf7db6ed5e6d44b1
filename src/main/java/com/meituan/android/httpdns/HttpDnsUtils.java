package com.meituan.android.httpdns;

/**
 * String helpers for host names.
 */
public class HttpDnsUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Host names compare without case. */
    public static boolean isSameHost(String a, String b) {
        return a != null && a.equalsIgnoreCase(b);
    }
}
