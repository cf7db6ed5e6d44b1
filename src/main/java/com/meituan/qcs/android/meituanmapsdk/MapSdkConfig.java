/*
 * Build constants for the map SDK module: build type, debug flag, module and package names, and
 * version code and name.
 */
package com.meituan.qcs.android.meituanmapsdk;

public final class MapSdkConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String MODULE_NAME = "map";
    public static final String PACKAGE_NAME = "com.meituan.qcs.android.meituanmapsdk";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
