/*
 * Public, mutable static strings for an app name and suffixes; the KNB storage config compares
 * GROUP_SUFFIX with the environment string.
 */
package com.meituan.android.mrn.config.horn;

public class AppNameConstants {
    public static String GROUP_SUFFIX = "group";
    public static String APP_NAME = "Nova";
    public static String MEITUAN_SUFFIX = "_meituan";
    public static String DIANPING_SUFFIX = "_dianping";
    public static String DIANPING_SUFFIX_ALT = "_dianping";
    public static String GROUP_SUFFIX_ALT = "_group";
}
