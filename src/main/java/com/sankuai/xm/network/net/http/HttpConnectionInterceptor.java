/*
 * Final chain link that sends the request with HttpUrlConnection and turns the HttpResult into a
 * NetResponse. It never calls chain.proceed, so nothing placed after it in the list would run.
 */
package com.sankuai.xm.network.net.http;

import android.text.TextUtils;

import com.sankuai.xm.network.httpurlconnection.HttpUrlConnection;
import com.sankuai.xm.network.httpurlconnection.HttpUrlConnection.HttpResult;
import com.sankuai.xm.network.net.NetRequest;
import com.sankuai.xm.network.net.NetResponse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HttpConnectionInterceptor implements HttpInterceptor {

    @Override
    public NetResponse intercept(HttpInterceptorChain chain) throws Exception {

        NetRequest request = chain.getRequest();
        // The request's timeouts are cast to int because that is what the HttpUrlConnection
        // methods take.
        int connectTimeout = (int) request.getConnectTimeout();
        int readTimeout =(int) request.getReadTimeout();
        HttpResult result = null;
        // Methods 0 to 3 stand for GET, POST, PUT and DELETE. Any other value is refused.
        switch (request.getMethod()) {
            case 0: {
                result = HttpUrlConnection.get(request.getUrl(), request.getHeaders(), connectTimeout, readTimeout);
                break;
            }
            case 1: {
                // A null body is sent as an empty string for POST and PUT.
                result = HttpUrlConnection.post(request.getUrl(), request.getBody() == null ? "" : request.getBody(), request.getHeaders(), connectTimeout, readTimeout);
                break;
            }
            case 2: {
                result = HttpUrlConnection.put(request.getUrl(), request.getBody() == null ? "" : request.getBody(), request.getHeaders(), connectTimeout, readTimeout);
                break;
            }
            case 3: {
                result = HttpUrlConnection.delete(request.getUrl(), request.getHeaders(), connectTimeout, readTimeout);
                break;
            }
            default:
                throw new IllegalArgumentException("unsupported http method " + request.getMethod());
        }

        NetResponse netResponse = new NetResponse();
        netResponse.setStatusCode(result.getStatusCode());
        netResponse.setResult(result.getResult());
        netResponse.setError(result.getError());
        netResponse.setHeaders(result.getHeaders());
        int from = 0;
        if (!TextUtils.isEmpty(request.getUrl()) && request.getUrl().startsWith("https://")) {
            from = 8;
        }
        netResponse.setTunnel(from);

        // When raw header fields exist, they replace the headers set above. Each name keeps only
        // its first value, and names with a null or empty value list are dropped, so a Set-Cookie
        // field with two entries keeps only the first.
        if (result.getHeaderFields() != null) {
            Map<String, String> headers = new HashMap<>();
            for (Iterator<Map.Entry<String, List<String>>> it = result.getHeaderFields().entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, List<String>> entry = it.next();
                if (entry.getValue() == null || entry.getValue().isEmpty()) {
                    continue;
                }
                headers.put(entry.getKey(), entry.getValue().get(0));
            }
            netResponse.setHeaders(headers);
        }

        return netResponse;
    }
}
