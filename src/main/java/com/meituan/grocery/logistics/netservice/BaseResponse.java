package com.meituan.grocery.logistics.netservice;

/**
 * The envelope of the app's JSON API answers: code 0 means success, msg explains a failure and
 * data carries the result.
 */
public class BaseResponse<T> {
    public int code;
    public String msg;
    public T data;
}
