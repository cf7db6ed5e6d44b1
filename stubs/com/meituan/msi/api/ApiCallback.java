package com.meituan.msi.api;

/** Stand-in for the MSI framework's typed answer of an adapter API. */
public interface ApiCallback<T> {
    void onSuccess(T result);

    void onFail(int errno, String message);
}
