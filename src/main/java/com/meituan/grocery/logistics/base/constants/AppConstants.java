/*
 * Groups shared constants: lookup keys for ServiceLoader services, a set of integer status codes
 * and a key for a debug setting.
 */
package com.meituan.grocery.logistics.base.constants;

public class AppConstants {
    /**
     * Keys passed to ServiceLoader lookups in ServiceLoaderUtil: getAccount uses the account
     * service name and getDefaultAccount uses the SSO account name.
     */
    public static final class ServiceNames {
        public static final String ACCOUNT_SERVICE_NAME = "xms-account-service";
        public static final String SSO_ACCOUNT_NAME = "sso-account";
    }

    /**
     * Each constant's value equals the number in its name.
     */
    public static final class StatusCodes {
        public static final int STATUS_CODE_0 = 0;
        public static final int STATUS_CODE_100 = 100;
        public static final int STATUS_CODE_101 = 101;
        public static final int STATUS_CODE_102 = 102;
        public static final int STATUS_CODE_200 = 200;
        public static final int STATUS_CODE_300 = 300;
        public static final int STATUS_CODE_400 = 400;
        public static final int STATUS_CODE_500 = 500;
        public static final int STATUS_CODE_600 = 600;
        public static final int STATUS_CODE_700 = 700;
        public static final int STATUS_CODE_800 = 800;
        public static final int STATUS_CODE_900 = 900;
    }

    public static final class DebugConfig {
        public static final String NET_ERR_DEBUG_KEY = "net_err_debug";
    }
}
