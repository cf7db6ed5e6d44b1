package com.meituan.android.edfu.cardscanner.netservice.entity;

/**
 * The recognition service's answer: code (0 is success), message and the recognized fields.
 */
public class BaseResult<T> {
    private int code;
    private String message;
    private T result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }
}
