/*
 * Carries one call's outcome as a mutable bean filled in by setters. Status code and tunnel stay
 * 0, and result and error stay null, until they are set. Headers has no default map, so a reader
 * must expect null headers.
 */
package com.sankuai.xm.network.net;

import java.util.Map;

/**
 * A response: status code, body, error text, headers and the tunnel it came through (8: https).
 */
public class NetResponse {

    private int statusCode;
    private String result;
    private String error;
    private Map<String, String> headers;
    /**
     * Holds the tunnel as a bare int code, with 8 standing for https.
     */
    private int tunnel;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public int getTunnel() {
        return tunnel;
    }

    public void setTunnel(int tunnel) {
        this.tunnel = tunnel;
    }
}
