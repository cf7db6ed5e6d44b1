/*
 * Bridges the render engine's HTTP request interface to the SDK's HTTP provider. The engine first
 * registers its response callback with setHttpResponse, then calls get, post or cancel. Each call
 * goes to HttpUtil's provider with this object as the listener. The provider's onResponse and
 * onFailure results are then handed back to the registered callback.
 */
package com.sankuai.meituan.mapsdk.core;

import android.net.Uri;

import com.meituan.mtmap.rendersdk.HttpCallback;
import com.sankuai.meituan.mapsdk.api.module.http.HttpUtil;
import com.sankuai.meituan.mapsdk.api.provider.HttpResponse;

import java.util.Map;

/**
 * load render sdk http request by mapsdk render module
 *
 */
public class MapHttpRequest implements HttpCallback.HttpRequest, HttpResponse {

    /**
     * Null until setHttpResponse runs; any result arriving before then is dropped by the null
     * checks below.
     */
    private HttpCallback.HttpResponse responseCallback;

    @Override
    public void setHttpResponse(HttpCallback.HttpResponse httpResponse) {
        this.responseCallback = httpResponse;
    }

    @Override
    public void get(Uri requestUrl, Map<String, Object> header,
            Map<String, Object> params) {
        HttpUtil.getHttpUtilProvider().get(requestUrl, header, params, this);
    }

    @Override
    public void post(Uri requestUrl, Map<String, Object> header,
            Map<String, Object> params) {
        HttpUtil.getHttpUtilProvider().post(requestUrl, header, params, this);
    }

    @Override
    public void cancel() {
        // Cancels by passing this object, the same one given to the provider as listener in get
        // and post.
        HttpUtil.getHttpUtilProvider().cancel(this);
    }

    @Override
    public void onResponse(int statusCode, Map<String, Object> responseHeaders, byte[] data) {
        if (responseCallback != null) {
            responseCallback.onResponse(statusCode, responseHeaders, data);
        }
    }

    @Override
    public void onFailure(Exception e) {
        if (responseCallback != null) {
            responseCallback.onFailure(e);
        }
    }
}
