package com.meituan.msi.bean;

/** Stand-in for the MSI framework's adapter view of a call for result-callback APIs. */
public class ApiContext extends MsiContext {
    public ApiContext(MsiCallback callback) {
        super(callback);
    }
}
