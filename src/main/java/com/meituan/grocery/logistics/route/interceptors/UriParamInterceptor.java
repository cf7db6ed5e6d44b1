/*
 * Copies a routed URI's non-empty query parameters into the request's intent extras before the
 * chain continues. intercept takes any extras bundle already on the request through
 * getIntentExtras, merges in the bundle from parseQueryParams, passes the result to request.a
 * under the intent_extra key and then calls onNext. A request with no URI is passed on untouched.
 */
package com.meituan.grocery.logistics.route.interceptors;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriInterceptor;
import com.sankuai.waimai.router.core.UriRequest;

import java.util.Set;

public class UriParamInterceptor implements UriInterceptor {

    private static final String TAG = "UriParamParseInterceptor";

    @Override
    public void intercept(@NonNull UriRequest request, @NonNull UriCallback chain) {
        Uri uri = request.getUri();
        if (uri == null) {
            chain.onNext();
            return;
        }
        Bundle bundle = getIntentExtras(request);
        // putAll replaces keys that are already present, so a query parameter overrides an earlier
        // extra with the same name.
        bundle.putAll(parseQueryParams(uri));
        request.a("com.sankuai.waimai.router.activity.intent_extra", bundle);
        chain.onNext();
    }

    /**
     * 解析 Uri 中的 query 参数
     */
    public Bundle parseQueryParams(Uri uri) {
        Bundle b = new Bundle();
        // Android's getQueryParameterNames throws for opaque URIs such as mailto:x, so these
        // return an empty bundle first.
        if (uri.isOpaque()) {
            return b;
        }
        Set<String> paramNames = uri.getQueryParameterNames();
        if (paramNames == null) {
            return b;
        }
        for (String key : paramNames) {
            String value = uri.getQueryParameter(key);
            // Empty values are dropped, so for ?id=7&x= only id maps to "7"; a repeated key keeps
            // its first value.
            if (!TextUtils.isEmpty(value)) {
                b.putCharSequence(key, value);
            }
        }
        return b;
    }

    public Bundle getIntentExtras(UriRequest request) {
        if (request == null) {
            return new Bundle();
        }
        Bundle b = request.a(Bundle.class, "com.sankuai.waimai.router.activity.intent_extra");
        if (b == null) {
            b = new Bundle();
        }
        return b;
    }
}
