/*
 * Carries one response from TunnelClient.execute2 to DownloadTask: the status code, message,
 * cached flag, headers, declared length and the body as an open InputStream. The fields are fixed
 * once the response is built through ResponseBuilder. The stream is not closed here, so whoever
 * reads it must close it, which DownloadTask does after copying or on failure.
 */
package com.sankuai.statictunnel.download;

import com.sankuai.statictunnel.common.HeaderMap2;

import java.io.InputStream;
import java.util.List;

public class Response2 {

    private boolean cached;
    private int code;
    private String message;
    private InputStream body;
    /**
     * DownloadTask treats a value of 0 or less as an unknown length.
     */
    private long contentLength;
    private HeaderMap2 headers;

    public Response2(ResponseBuilder responseBuilder) {
        code = responseBuilder.code;
        message = responseBuilder.message;
        body = responseBuilder.body;
        contentLength = responseBuilder.contentLength;
        cached = responseBuilder.cached;
        headers = responseBuilder.headers;
    }

    public boolean isCached() {
        return cached;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public InputStream getBody() {
        return body;
    }

    public long getContentLength() {
        return contentLength;
    }

    public HeaderMap2 getHeaders() {
        return headers;
    }

    public static final class ResponseBuilder {
        private int code;
        private String message;
        private InputStream body;
        private long contentLength;
        private boolean cached;
        private HeaderMap2 headers;

        public ResponseBuilder() {
            // Starts with an empty map so that addHeaders never meets a null. Headers can only be
            // added to it, never replaced.
            headers = new HeaderMap2();
        }

        public Response2 build() {
            return new Response2(this);
        }

        public ResponseBuilder setCode(int code) {
            this.code = code;
            return this;
        }

        public ResponseBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public ResponseBuilder setBody(InputStream body) {
            this.body = body;
            return this;
        }

        public ResponseBuilder setContentLength(long contentLength) {
            this.contentLength = contentLength;
            return this;
        }

        public ResponseBuilder setCached(boolean cached) {
            this.cached = cached;
            return this;
        }

        public ResponseBuilder addHeaders(String key, List<String> values) {
            headers.addValues(key, values);
            return this;
        }
    }
}
