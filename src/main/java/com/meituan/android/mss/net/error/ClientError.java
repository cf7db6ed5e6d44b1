package com.meituan.android.mss.net.error;

/**
 * An error on the client side: type 0 for a failed transfer (with its exception), 1 for a rejected argument (with a
 * code such as 101 bucket, 102 object, and the exception that tells why).
 */
public class ClientError {
    private final int errorType;
    private final int errorCode;
    private final Throwable exception;

    public ClientError(int errorType, Throwable exception) {
        this(errorType, 0, exception);
    }

    public ClientError(int errorType, int errorCode) {
        this(errorType, errorCode, null);
    }

    public ClientError(int errorType, int errorCode, Throwable exception) {
        this.errorType = errorType;
        this.errorCode = errorCode;
        this.exception = exception;
    }

    public int getErrorType() {
        return errorType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Throwable getException() {
        return exception;
    }

    @Override
    public String toString() {
        return "ClientError{type=" + errorType + ", code=" + errorCode + ", exception=" + exception + "}";
    }
}
