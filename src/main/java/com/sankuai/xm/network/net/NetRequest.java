/*
 * Holds one request's settings as a plain mutable bean whose setters store values without checks.
 * A new request therefore has method 0 (GET), zero timeouts, a null url and body, and an empty
 * header map.
 */
package com.sankuai.xm.network.net;

import java.util.HashMap;
import java.util.Map;

/**
 * A request: url, method (0 GET, 1 POST, 2 PUT, 3 DELETE), headers, body and timeouts in milliseconds.
 */
public class NetRequest {

    private String url;
    private int method;
    /**
     * Starts as an empty map so callers can add headers through getHeaders. getHeaders returns
     * this map itself, so changes made through it change the request. setHeaders replaces the map,
     * and passing null makes getHeaders return null.
     */
    private Map<String, String> headers = new HashMap<>();
    private String body;
    private long connectTimeout;
    private long readTimeout;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(long readTimeout) {
        this.readTimeout = readTimeout;
    }
}
