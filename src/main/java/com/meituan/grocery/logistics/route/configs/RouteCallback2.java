/*
 * Handles the outcome of a routed URI request: the single-argument a runs the inherited handling
 * and then logs the URI under Router@onSuccess, while the two-argument a shows an error toast and
 * logs the failure code with the URI under Router@onError. The error text comes first from a
 * string stored on the request, otherwise from a fixed text chosen by the code.
 */
package com.meituan.grocery.logistics.route.configs;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.meituan.grocery.logistics.base.log.AppLogger;
import com.sankuai.waimai.router.components.g_2;
import com.sankuai.waimai.router.core.d_2;
import com.sankuai.waimai.router.core.UriRequest;

public class RouteCallback2 extends g_2 {

    private static final String TAG = "Router";

    @Override
    public void a(@NonNull UriRequest request) {
        super.a(request);
        if (request != null) {
            AppLogger.info(TAG + "@onSuccess", "url: " + request.getUri().toString());
        } else {
            AppLogger.info(TAG + "@onSuccess", "request is null");
        }
    }

    @Override
    public void a(@NonNull UriRequest request, int code) {
        showErrorToast(request, code);
        if (request != null) {
            AppLogger.info(TAG + "@onError", "(" + code + "); url: " + request.getUri().toString());
        } else {
            AppLogger.info(TAG + "@onError", "request is null");
        }
    }

    private void showErrorToast(@NonNull UriRequest request, int code) {
        // A non-empty stored message wins over the per-code defaults below, and an empty or absent
        // one falls through to the switch.
        String msg = request.b("com.sankuai.waimai.router.core.error.msg", null);
        if (TextUtils.isEmpty(msg)) {
            switch (code) {
                case 404:
                    msg = "不支持的跳转链接";
                    break;
                case 403:
                    msg = "没有权限";
                    break;
                default:
                    msg = "跳转失败";
                    break;
            }
        }
        // The code is always appended, so a 404 with nothing stored gives 不支持的跳转链接(404), and when
        // d_2.a() is true the URI follows on a new line.
        msg += "(" + code + ")";
        if (d_2.a()) {
            msg += "\n" + request.getUri().toString();
        }
        AppLogger.info(TAG + "@customOnError" , msg + request.getUri().toString());
        // The toast appears only when the URI has a non-empty path, while the log line above is
        // written either way.
        if (!TextUtils.isEmpty(request.getUri().getPath())) {
            Toast.makeText(request.getContext(), msg, Toast.LENGTH_LONG).show();
        }
    }
}
