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
    private Map<String, String> catExtendMap = new HashMap<>();

    private Response(a_2 builder) {
        this.statusCode = builder.statusCode;
        this.headers = builder.headers;
        this.result = builder.result;
        this.error = builder.error;
        this.tunnel = builder.tunnel;
        this.source = builder.source;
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

    public Map<String, String> getCatExtendMap() {
        return catExtendMap;
    }

    public void setCatExtendMap(Map<String, String> map) {
        this.catExtendMap = map;
    }

    public a_2 newBuilder() {
        return new a_2(this);
    }

    /** The response builder: c(int) (or a(int)) the status code, a(HashMap) headers, a(byte[]) body, a(Throwable) error, a() builds. */
    public static class a_2 {
        private int statusCode;
        private HashMap<String, String> headers = new HashMap<>();
        private byte[] result;
        private Object error;
        private int tunnel = 2;
        private int source;

        public a_2() {
        }

        public a_2(Response r) {
            this.statusCode = r.statusCode;
            this.headers = r.headers;
            this.result = r.result;
            this.error = r.error;
            this.tunnel = r.tunnel;
            this.source = r.source;
        }

        public a_2 c(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        /** The status code too, under the name the decoding interceptors call it by. */
        public a_2 a(int statusCode) {
            return c(statusCode);
        }

        public a_2 a(HashMap<String, String> headers) {
            this.headers = headers == null ? new HashMap<>() : headers;
            return this;
        }

        public a_2 a(byte[] result) {
            this.result = result;
            return this;
        }

        public a_2 a(Throwable error) {
            this.error = error;
            return this;
        }

        public Response a() {
            return new Response(this);
        }
    }
}
