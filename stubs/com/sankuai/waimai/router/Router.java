// Stand-in for the WMRouter library's entry point (small working router): holds the installed root handler.
package com.sankuai.waimai.router;

import com.sankuai.waimai.router.core.RootUriHandler;
import com.sankuai.waimai.router.core.UriRequest;

public class Router {
    private static RootUriHandler sRootHandler;

    public static void init(RootUriHandler rootHandler) {
        sRootHandler = rootHandler;
    }

    public static RootUriHandler getRootHandler() {
        return sRootHandler;
    }

    public static void startUri(UriRequest request) {
        if (sRootHandler == null) {
            throw new IllegalStateException("Router is not initialized");
        }
        sRootHandler.startUri(request);
    }
}
