package com.meituan.met.mercury.load.core;

/**
 * Stand-in for the Mercury loader's callback.
 */
public interface DDLoadCallback {
    void onSuccess(DDResource resource);

    void onFail(Exception e);
}
