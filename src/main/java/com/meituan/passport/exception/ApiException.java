package com.meituan.passport.exception;

/**
 * An error answer of the passport server: its code, its type and its message.
 */
public class ApiException extends Exception {
    public final int code;
    public final String type;

    public ApiException(String message, int code, String type) {
        super(message);
        this.code = code;
        this.type = type;
    }
}
