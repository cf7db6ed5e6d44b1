/*
 * Gives one view over two request kinds: a Retrofit Request or a static-tunnel ResourceInfo,
 * whichever the constructor received. Each getter checks tunnelRequest first and otherwise reads
 * the Retrofit request, so each instance has one field set and the other left null. Signers use it
 * to read the method, URL, content type and headers in the same way for both transports.
 */
package com.meituan.android.mss.net;

import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.statictunnel.common.ResourceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestWrapper {

    private Request request;

    private ResourceInfo tunnelRequest;

    public RequestWrapper(Request request) {
        this.request = request;
    }

    public RequestWrapper(ResourceInfo request) {
        this.tunnelRequest = request;
    }

    public String getMethod() {
        if (tunnelRequest != null) {
            return tunnelRequest.method;
        } else {
            return request.method();
        }
    }

    /**
     * For a tunnel request the key is matched case-sensitively with equals, and a missing key
     * gives an empty string; the Retrofit branch leaves the lookup to Request.header.
     */
    public String getHeader(String key) {
        if (tunnelRequest != null) {
            for (Object o : tunnelRequest.headers.keySet()) {
                if (key.equals(o)) {
                    return tunnelRequest.headers.get(o);
                }
            }
            return "";
        } else {
            return request.header(key);
        }
    }

    public String getUrl() {
        if (tunnelRequest != null) {
            return tunnelRequest.url;
        } else {
            return request.url();
        }
    }

    /**
     * For a tunnel request the value comes from the ResourceInfo name field. In both branches a
     * missing value becomes an empty string, never null.
     */
    public String getContentType() {
        if (tunnelRequest != null) {
            return tunnelRequest.name == null ? "" : tunnelRequest.name;
        } else {
            if (request.body() == null) {
                return "";
            }
            return request.body().contentType() == null ? "" : request.body().contentType();
        }
    }

    /**
     * Builds a fresh list on every call, so callers such as the STS signer can append entries
     * without changing the request.
     */
    public List<Credentials> getHeaders() {
        List<Credentials> result = new ArrayList<>();
        if (tunnelRequest != null) {
            for (String key : tunnelRequest.headers.keySet()) {
                result.add(new Credentials(key, tunnelRequest.headers.get(key)));
            }

        } else {
            for (Header header : request.headers()) {
                result.add(new Credentials(header.getName(), header.getValue()));
            }
        }
        return result;
    }

    /**
     * The tunnel branch returns the ResourceInfo map itself, so writes through it change that
     * request. The Retrofit branch builds a new HashMap, where a repeated header name keeps only
     * its last value.
     */
    public Map<String, String> getHeaderMap() {
        if (tunnelRequest != null) {
            return tunnelRequest.headers;
        } else {
            Map<String, String> headers = new HashMap<>();
            for (Header header : request.headers()) {
                headers.put(header.getName(), header.getValue());
            }
            return headers;
        }
    }
}
