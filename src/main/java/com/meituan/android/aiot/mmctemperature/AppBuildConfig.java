package com.meituan.android.aiot.mmctemperature;

/**
 * Fixed values for the release build; as compile-time constants they are inlined into the code
 * that reads them.
 */
public final class AppBuildConfig {
  public static final boolean DEBUG = false;
  /**
   * @deprecated Please use {@link #APPLICATION_ID}, which is always the same as the value of this field.
   */
  @Deprecated
  public static final String APPLICATION_ID_LEGACY = "com.meituan.android.aiot.mmctemperature";
  public static final String APPLICATION_ID = "com.meituan.android.aiot.mmctemperature";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 100;
  public static final String VERSION_NAME = "1.0.0";
}
