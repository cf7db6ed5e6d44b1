/*
 * Holds permission names as string constants. The app-specific ones append a suffix to
 * BuildInfo.APPLICATION_ID, so PUSH_PROVIDER_PERMISSION is that id followed by
 * ".permission.PUSH_PROVIDER" and changes whenever the id changes.
 */
package com.meituan.android.grocery.gms;

public final class ManifestPermissions {

    public final static class Permission {
        public final static String MIPUSH_RECEIVE_PERMISSION = BuildInfo.APPLICATION_ID + ".permission.MIPUSH_RECEIVE";

        /**
         * These two are fixed platform permission names and do not depend on the application id.
         */
        public final static String INTERNET_PERMISSION = "android.permission.INTERNET";
        public final static String ACCESS_WIFI_STATE_PERMISSION = "android.permission.ACCESS_WIFI_STATE";

        public final static String PROCESS_PUSH_MSG_PERMISSION = BuildInfo.APPLICATION_ID + ".permission.PROCESS_PUSH_MSG";

        public final static String PUSH_PROVIDER_PERMISSION = BuildInfo.APPLICATION_ID + ".permission.PUSH_PROVIDER";
        public final static String PUSH_WRITE_PROVIDER_PERMISSION = BuildInfo.APPLICATION_ID + ".permission.PUSH_WRITE_PROVIDER";

    }
}
