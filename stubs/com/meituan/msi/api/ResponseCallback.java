// Stand-in for the MSI framework's answer callback of an adapter call (outside code).
package com.meituan.msi.api;

public interface ResponseCallback<T> {
    void onSuccess(T response);

    void onFail(int code, String message);
}
