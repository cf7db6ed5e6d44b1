/*
 * Generic answer wrapper whose payload type T is chosen per endpoint. Its msg field has no getter.
 */
package com.meituan.ssologin.entity.response;

/**
 * Answer of the trusted-device endpoints.
 */
public class DeviceBaseResponse<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
