/*
 * Compile-time constants for a release build of the app. GmsApplication reads the flavor, version
 * code, version name and debug flag from here, and ManifestPermissions prefixes its custom
 * permission names with APPLICATION_ID.
 */
package com.meituan.android.grocery.gms;

public final class BuildInfo {

    public static final boolean DEBUG = false;

    public static final String APPLICATION_ID = "com.meituan.android.grocery.gms";

    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "prod64";

    public static final int VERSION_CODE = 50417;

    public static final String VERSION_NAME = "5.4.17";

    public static final Boolean ENABLE_PUSH = false;

    public static final Boolean ENABLE_PRELOAD = true;

    public static final Boolean ENABLE_TRACE = false;

}
