/*
 * Request exposing its URL and letting listeners register to receive the response body as a
 * string.
 */
package com.meituan.android.base.common.util.net;

public interface NetRequest {

    String getUrl();

    void addResponseListener(ResponseListener listener);

    void removeResponseListener(ResponseListener listener);

    interface ResponseListener {

        void onResponse(String response);

    }
}
