package com.meituan.msi.api;

/** Stand-in for the MSI framework's answer of a result-callback API. */
public interface IResultCallback<T> {
    void onSuccess(T result);

    void onFail(int errno, String message);
}
