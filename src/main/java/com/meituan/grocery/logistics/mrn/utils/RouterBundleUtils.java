/*
 * Pulls the extras Bundle out of a router UriRequest.
 */
package com.meituan.grocery.logistics.mrn.utils;

import android.os.Bundle;

import com.sankuai.waimai.router.core.UriRequest;

public final class RouterBundleUtils {

    private RouterBundleUtils() {
        // no instance
    }

    /**
     * 从路由请求中获取bundle
     * @param mRequest
     * @return Bundle
     */
    public static Bundle getRouterExtras(UriRequest mRequest) {
        // A null request, or a null result from a for the extras key, both yield a new empty
        // Bundle, so callers never receive null.
        if (null == mRequest) {
            return new Bundle();
        }
        Bundle routerExtras = mRequest.a(Bundle.class, "com.sankuai.waimai.router.activity.intent_extra");
        if (routerExtras == null) {
            return new Bundle();
        }
        return routerExtras;
    }

}
