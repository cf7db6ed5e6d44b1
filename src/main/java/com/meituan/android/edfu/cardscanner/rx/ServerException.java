/*
 * Error type carrying an HTTP status code and a reason, built only through its nested builder
 * because the constructor is private.
 */
package com.meituan.android.edfu.cardscanner.rx;

/**
 * The reason is kept in its own field and is not passed to Throwable, so getMessage() returns
 * null; read it with getReason().
 */
public class ServerException extends Throwable {

    private int httpCode;
    private String reason;

    private ServerException(int httpCode, String reason) {
        this.httpCode = httpCode;
        this.reason = reason;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public String getReason() {
        return reason;
    }

    public static class ServerExceptionBuilder {
        private int httpCode;
        private String reason;

        public ServerExceptionBuilder setHttpCode(int httpCode) {
            this.httpCode = httpCode;
            return this;
        }

        public ServerExceptionBuilder setReason(String reason) {
            this.reason = reason;
            return this;
        }

        public ServerException build() {
            return new ServerException(httpCode, reason);
        }
    }
}
