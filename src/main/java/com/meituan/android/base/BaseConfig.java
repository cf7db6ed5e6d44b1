package com.meituan.android.base;

/**
 * Process-wide facts of the platform base: how the app was launched (channel "lch", push id) and
 * the prefix of new analytics session ids.
 */
public class BaseConfig {
    public static String launchChannel = "group";
    public static String pushId = "";
    public static String sessionIdPrefix = "";
}
