package com.sankuai.meituan.retrofit2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An HTTP request as the interceptors and raw call factories see it: absolute URL, method, headers
 * in order (a name may repeat) and an optional body.
 */
public final class Request {
    private final String url;
    private final String method;
    private final List<Header> headers;
    private final RequestBody body;

    private Request(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.headers = Collections.unmodifiableList(new ArrayList<>(builder.headers));
        this.body = builder.body;
    }

    public String url() {
        return url;
    }

    public String method() {
        return method;
    }

    public List<Header> headers() {
        return headers;
    }

    /** The last value of the named header (case-insensitive), or null. */
    public String header(String name) {
        String value = null;
        for (Header h : headers) {
            if (h.getName().equalsIgnoreCase(name)) {
                value = h.getValue();
            }
        }
        return value;
    }

    public RequestBody body() {
        return body;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public static final class Builder {
        private String url;
        private String method = "GET";
        private final List<Header> headers = new ArrayList<>();
        private RequestBody body;

        public Builder() {
        }

        Builder(Request request) {
            this.url = request.url;
            this.method = request.method;
            this.headers.addAll(request.headers);
            this.body = request.body;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(String method, RequestBody body) {
            this.method = method;
            this.body = body;
            return this;
        }

        /** Adds a header; a null value is sent as empty text. */
        public Builder addHeader(String name, String value) {
            headers.add(new Header(name, value == null ? "" : value));
            return this;
        }

        /** Replaces every header of that name with this one. */
        public Builder header(String name, String value) {
            removeHeader(name);
            return addHeader(name, value);
        }

        public Builder removeHeader(String name) {
            for (int i = headers.size() - 1; i >= 0; i--) {
                if (headers.get(i).getName().equalsIgnoreCase(name)) {
                    headers.remove(i);
                }
            }
            return this;
        }

        public Request build() {
            if (url == null) {
                throw new IllegalStateException("url == null");
            }
            return new Request(this);
        }
    }
}
