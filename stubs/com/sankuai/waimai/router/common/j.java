// Stand-in for the router library's route table (small working router): routes by scheme, host and path, where
// an empty scheme or host means the app's own. The table is filled, on first use, by every generated
// IUriAnnotationInit in the ServiceLoader. A route target is a UriHandler, or an Activity class name that is
// started with the request's URI as data and its intent_extra Bundle as extras.
package com.sankuai.waimai.router.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.sankuai.meituan.serviceloader.ServiceLoader;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class j extends UriHandler {
    private static final String ERROR_KEY = "com.sankuai.waimai.router.core.error.msg";

    private final String scheme;
    private final String host;
    private final Map<String, Object> targets = new HashMap<>();
    private boolean filled;

    public j(String scheme, String host) {
        this.scheme = scheme;
        this.host = host;
    }

    /**
     * This stub ignores the exported flag, so any request can open every route; in the router
     * library, a route registered as not exported ends with 403 when the request comes from
     * outside the app.
     */
    public void a(String scheme, String host, String path, Object target, boolean exported) {
        targets.put(key(scheme, host, path), target);
    }

    private String key(String scheme, String host, String path) {
        return (TextUtils.isEmpty(scheme) ? this.scheme : scheme) + "://"
                + (TextUtils.isEmpty(host) ? this.host : host) + (path == null ? "" : path);
    }

    private synchronized Object target(UriRequest request) {
        if (!filled) {
            filled = true;
            List<IUriAnnotationInit> tables = ServiceLoader.getServices(IUriAnnotationInit.class, null);
            if (tables != null) {
                for (IUriAnnotationInit table : tables) {
                    table.init(this);
                }
            }
        }
        Uri uri = request.getUri();
        return targets.get(key(uri.getScheme(), uri.getAuthority(), uri.getPath()));
    }

    @Override
    protected boolean shouldHandle(UriRequest request) {
        return target(request) != null;
    }

    @Override
    protected void handleInternal(UriRequest request, UriCallback callback) {
        Object target = target(request);
        if (target instanceof UriHandler) {
            ((UriHandler) target).route(request, callback);
        } else {
            startActivity((String) target, request, callback);
        }
    }

    private void startActivity(String className, UriRequest request, UriCallback callback) {
        Context context = request.getContext();
        Intent intent = new Intent().setClassName(context, className).setData(request.getUri());
        Bundle extras = request.a(Bundle.class, b_2.EXTRAS_KEY);
        if (extras != null) {
            intent.putExtras(extras);
        }
        Integer flags = request.a(Integer.class, b_2.FLAGS_KEY);
        if (flags != null) {
            intent.addFlags(flags);
        }
        Integer requestCode = request.a(Integer.class, b_2.REQUEST_CODE_KEY);
        try {
            if (context instanceof Activity && requestCode != null) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
            callback.onComplete(200);
        } catch (ActivityNotFoundException e) {
            request.a(ERROR_KEY, e.getMessage());
            callback.onComplete(404);
        }
    }
}
