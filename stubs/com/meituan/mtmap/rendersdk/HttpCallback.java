// Stand-in for the map render SDK's HTTP hooks (outside code): the renderer hands requests to an
// HttpRequest and gets the answer through an HttpResponse.
package com.meituan.mtmap.rendersdk;

import android.net.Uri;

import java.util.Map;

public class HttpCallback {
    public interface HttpRequest {
        void setHttpResponse(HttpResponse httpResponse);

        void get(Uri requestUrl, Map<String, Object> header, Map<String, Object> params);

        void post(Uri requestUrl, Map<String, Object> header, Map<String, Object> params);

        void cancel();
    }

    public interface HttpResponse {
        void onResponse(int statusCode, Map<String, Object> responseHeaders, byte[] data);

        void onFailure(Exception e);
    }
}
