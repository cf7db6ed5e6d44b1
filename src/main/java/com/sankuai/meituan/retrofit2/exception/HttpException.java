/*
 * Wraps a Response in an unchecked exception whose message reads like "HTTP 404 Not Found". The
 * code and message are copied into their own fields so they remain after serialization, which
 * drops the transient response. A null response gives code -1 and a null message.
 */
package com.sankuai.meituan.retrofit2.exception;

import com.sankuai.meituan.retrofit2.Response;

/**
 * A response that is not 2xx, handed to callers that expect only a body.
 */
public class HttpException extends RuntimeException {
    private final int code;
    private final String message;
    private final transient Response<?> response;

    public HttpException(Response<?> response) {
        super(response == null ? "HTTP response null" : "HTTP " + response.code() + " " + response.message());
        this.code = response == null ? -1 : response.code();
        this.message = response == null ? null : response.message();
        this.response = response;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    public Response<?> response() {
        return response;
    }
}
