/*
 * Build-time constants for this adapter module: a release build with DEBUG off and no flavor, plus
 * the version name that the offline plugin reports in its annotation.
 */
package com.sankuai.titans.offline.titans.adapter;

public final class AdapterBuildConfig {
  public static final String KNB_PACKAGE_NAME = "com.meituan.android.knb";

  /**
   * A compile-time constant, so any branch guarded by it is removed at compile time.
   */
  public static final boolean DEBUG = false;

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "";

  public static final String LIBRARY_PACKAGE_NAME =
      "com.sankuai.titans.offline.titans.adapter";

  public static final int VERSION_CODE = 1;

  public static final String VERSION_NAME = "3.0.3";

  public static final String LIBRARY_VERSION = "3.0.3";

  public static final String MODULE_NAME = "offline-titans-adapter";
}
