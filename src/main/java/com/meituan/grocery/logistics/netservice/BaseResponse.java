package com.meituan.grocery.logistics.netservice;

/**
 * The common reply of the app's servers: code 0 means success, with the payload in data; other
 * codes come with a message (msg, or message on some servers).
 */
public class BaseResponse<T> {
    public int code;
    public String msg;
    public String message;
    public T data;
}
