package com.meituan.grocery.logistics.route.configs;

import com.meituan.grocery.logistics.base.config.AppConfig;

/**
 * Nothing is cached here; each call reads scheme and host again, joined as scheme + "://" + host.
 */
public class RouteUrlConfig {

    private static final String APP_GROUP = "app";
    private static final String HOST_KEY = "host";
    private static final String SCHEME_KEY = "scheme";


    public static String getHost() {
        return AppConfig.getString(APP_GROUP, HOST_KEY);
    }

    public static String getScheme() {
        return AppConfig.getString(APP_GROUP, SCHEME_KEY);
    }

    public static String getBaseUrl() {
        return getScheme() + "://" + getHost();
    }
}
