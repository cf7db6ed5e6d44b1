// Stand-in for the NV (shark) network SDK's response: status, headers, body bytes, error.
package com.dianping.nvnetwork;

import java.util.HashMap;
import java.util.Map;

public class Response {
    /** Which transport answered; the stand-in always uses plain HTTP (2). */
    public int tunnel = 2;
    /** 0 = network, 1 = cache. */
    public int source;
    private final int statusCode;
    private final HashMap<String, String> headers;
    private final byte[] result;
    private final Object error;
    private Map<String, Object> catExtendMap = new HashMap<>();

    private Response(Builder b) {
        this.statusCode = b.statusCode;
        this.headers = b.headers;
        this.result = b.result;
        this.error = b.error;
        this.tunnel = b.tunnel;
        this.source = b.source;
    }

    public int statusCode() {
        return statusCode;
    }

    /** True when an answer came back (positive status, no error). */
    public boolean isSuccess() {
        return error == null && statusCode > 0;
    }

    public byte[] result() {
        return result;
    }

    public HashMap<String, String> headers() {
        return headers;
    }

    public Object error() {
        return error;
    }

    public Map<String, Object> getCatExtendMap() {
        return catExtendMap;
    }

    public void setCatExtendMap(Map<String, Object> map) {
        this.catExtendMap = map;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public static class Builder {
        private int statusCode;
        private HashMap<String, String> headers = new HashMap<>();
        private byte[] result;
        private Object error;
        private int tunnel = 2;
        private int source;

        public Builder() {
        }

        public Builder(Response r) {
            this.statusCode = r.statusCode;
            this.headers = r.headers;
            this.result = r.result;
            this.error = r.error;
            this.tunnel = r.tunnel;
            this.source = r.source;
        }

        public Builder statusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        public Builder headers(HashMap<String, String> headers) {
            this.headers = headers == null ? new HashMap<>() : headers;
            return this;
        }

        public Builder result(byte[] result) {
            this.result = result;
            return this;
        }

        public Builder error(Object error) {
            this.error = error;
            return this;
        }

        public Response build() {
            return new Response(this);
        }
    }
}
