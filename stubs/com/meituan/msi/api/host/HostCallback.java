package com.meituan.msi.api.host;

/** Stand-in for the MSI framework's answer of a host API handler. */
public interface HostCallback<R> {
    void onSuccess(R response);

    void onFail(int errCode, String errorMsg);

    Class<R> getResultClass();
}
