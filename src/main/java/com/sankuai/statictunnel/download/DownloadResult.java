/*
 * Holds the outcome of one download as handed to callers: a success flag, an HTTP or error code,
 * body bytes or a file path, headers, cached and retryable flags, and any exception. Values are
 * set only through ResultBuilder, and any field left unset keeps its Java default of false, 0 or
 * null. tag is the only public, writable field.
 */
package com.sankuai.statictunnel.download;

import com.sankuai.statictunnel.common.HeaderMap2;

public class DownloadResult{
    private boolean cached;
    private byte[] body;
    private String filePath;
    private int code;
    private boolean success;
    private HeaderMap2 headers;
    private boolean retryable;
    private Exception exception;

    /**
     * The constructor does not set this field, so it starts as null.
     */
    public String tag;

    /**
     * Copies references only, so the body array and header map are the same objects the builder
     * held.
     */
    public DownloadResult(ResultBuilder resultBuilder) {
        cached = resultBuilder.cached;
        body = resultBuilder.body;
        filePath = resultBuilder.filePath;
        code = resultBuilder.code;
        success = resultBuilder.success;
        this.headers = resultBuilder.headers;
        this.retryable = resultBuilder.retryable;
        this.exception = resultBuilder.exception;
    }


    public HeaderMap2 getHeaders() {
        return headers;
    }

    public boolean isRetryable() {
        return retryable;
    }

    public boolean isCached() {
        return cached;
    }

    public String getFilePath() {
        return filePath;
    }

    public byte[] getBody() {
        return body;
    }

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }


    public Exception getException() {
        return exception;
    }

    public static final class ResultBuilder {
        private boolean cached;
        private byte[] body;
        private String filePath;
        private int code;
        private boolean success;
        private HeaderMap2 headers;
        private boolean retryable;
        private Exception exception;

        /**
         * Can be called more than once. Each result built this way shares the builder's current
         * body and header references.
         */
        public DownloadResult build() {

            return new DownloadResult(this);
        }

        public ResultBuilder setSuccess(boolean success) {
            this.success = success;
            return this;
        }

        public ResultBuilder setFilePath(String path) {
            this.filePath = path;
            return this;
        }

        public ResultBuilder setBody(byte[] body) {
            this.body = body;
            return this;
        }

        public ResultBuilder setCode(int code) {
            this.code = code;
            return this;
        }

        public ResultBuilder setCached(boolean cached) {
            this.cached = cached;
            return this;
        }

        public ResultBuilder setException(Exception e) {
            this.exception = e;
            return this;
        }

        public ResultBuilder setHeaders(HeaderMap2 headers) {
            this.headers = headers;
            return this;
        }

        public ResultBuilder setRetryable(boolean retryable) {
            this.retryable = retryable;
            return this;
        }
    }
}
