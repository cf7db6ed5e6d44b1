// Stand-in for the WMRouter library's route table (small working router): routes by scheme, host and path; an
// empty scheme or host means the app's own. A route target is a UriHandler or an Activity class name.
package com.sankuai.waimai.router.common;

import android.net.Uri;
import android.text.TextUtils;

import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriInterceptor;
import com.sankuai.waimai.router.core.UriRequest;

import java.util.HashMap;
import java.util.Map;

public class UriAnnotationHandler extends UriHandler {
    private final String mDefaultScheme;
    private final String mDefaultHost;
    private final Map<String, UriHandler> mHandlers = new HashMap<>();

    public UriAnnotationHandler(String defaultScheme, String defaultHost) {
        mDefaultScheme = defaultScheme;
        mDefaultHost = defaultHost;
    }

    private String key(String scheme, String host, String path) {
        scheme = TextUtils.isEmpty(scheme) ? mDefaultScheme : scheme;
        host = TextUtils.isEmpty(host) ? mDefaultHost : host;
        return scheme + "://" + host + (path == null ? "" : path);
    }

    public void register(String scheme, String host, String path, Object handler, boolean exported,
                         UriInterceptor... interceptors) {
        UriHandler target = handler instanceof UriHandler ? (UriHandler) handler
                : new ActivityClassNameHandler(handler instanceof Class ? ((Class<?>) handler).getName() : (String) handler);
        for (UriInterceptor interceptor : interceptors) {
            target.addInterceptor(interceptor);
        }
        mHandlers.put(key(scheme, host, path), target);
    }

    private UriHandler find(UriRequest request) {
        Uri uri = request.getUri();
        return mHandlers.get(key(uri.getScheme(), uri.getAuthority(), uri.getPath()));
    }

    @Override
    protected boolean shouldHandle(UriRequest request) {
        return find(request) != null;
    }

    @Override
    protected void handleInternal(UriRequest request, UriCallback callback) {
        find(request).handle(request, callback);
    }
}
