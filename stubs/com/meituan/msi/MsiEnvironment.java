package com.meituan.msi;

import android.content.Context;

/**
 * Stand-in for the MSI framework's environment: the application context and the host app's route
 * (scheme and authority of its own page links). {@link MsiApiPortal} sets them when it starts.
 */
public class MsiEnvironment {
    private static volatile Context context;
    private static volatile RouteInfo routeInfo = new RouteInfo(null, null);

    /** The host app's route: the scheme and authority its own page links use. */
    public static class RouteInfo {
        private final String scheme;
        private final String authority;

        public RouteInfo(String scheme, String authority) {
            this.scheme = scheme;
            this.authority = authority;
        }

        public String getScheme() {
            return scheme;
        }

        public String getAuthority() {
            return authority;
        }
    }

    public static void init(Context appContext) {
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
    }

    public static Context getContext() {
        return context;
    }

    public static void setRouteInfo(RouteInfo info) {
        routeInfo = info;
    }

    public static RouteInfo getRouteInfo() {
        return routeInfo;
    }
}
