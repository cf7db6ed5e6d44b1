/*
 * Immutable response record created through its Builder. build() snapshots the builder's header
 * list into an unmodifiable copy, so later changes to the builder never reach a built response.
 * Unset fields default to a null URL and body, code 0 and an empty reason.
 */
package com.sankuai.meituan.retrofit2.raw;

import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What a raw call (or an interceptor that answers by itself) returns: URL, status, reason, headers
 * and body, before any converter runs.
 */
public final class RawResponse {
    private final String url;
    private final int code;
    private final String reason;
    private final List<Header> headers;
    private final ResponseBody body;

    private RawResponse(Builder b) {
        this.url = b.url;
        this.code = b.code;
        this.reason = b.reason;
        // The list is copied before it is wrapped, so one builder can be reused for further builds
        // without affecting this one.
        this.headers = Collections.unmodifiableList(new ArrayList<>(b.headers));
        this.body = b.body;
    }

    public String url() {
        return url;
    }

    public int code() {
        return code;
    }

    public String reason() {
        return reason;
    }

    public List<Header> headers() {
        return headers;
    }

    public ResponseBody body() {
        return body;
    }

    public static final class Builder {
        private String url;
        private int code;
        /**
         * Starts empty rather than null, so reason() is null only if reason(null) was called.
         */
        private String reason = "";
        private final List<Header> headers = new ArrayList<>();
        private ResponseBody body;

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder reason(String reason) {
            this.reason = reason;
            return this;
        }

        public Builder headers(List<Header> headers) {
            // Replaces the headers rather than appending; passing null clears them all.
            this.headers.clear();
            if (headers != null) {
                this.headers.addAll(headers);
            }
            return this;
        }

        public Builder body(ResponseBody body) {
            this.body = body;
            return this;
        }

        public RawResponse build() {
            return new RawResponse(this);
        }
    }
}
