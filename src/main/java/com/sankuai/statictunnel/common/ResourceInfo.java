/*
 * Mutable holder for one request's url, name, method and headers. A null header map is replaced by
 * an empty HashMap, so headers is never null after construction and putHeader can add to it
 * directly.
 */
package com.sankuai.statictunnel.common;

import java.util.HashMap;
import java.util.Map;

public class ResourceInfo {
    public String url;
    public String name;
    public String method;
    public Map<String, String> headers;

    public ResourceInfo(String url, String name, String method, Map<String, String> headers) {
        this.url = url;
        this.name = name;
        this.method = method;
        if (headers == null) {
            this.headers = new HashMap<>();
        } else {
            this.headers = headers;
        }
    }

    public void putHeader(String key, String value) {
        this.headers.put(key, value);
    }
}
