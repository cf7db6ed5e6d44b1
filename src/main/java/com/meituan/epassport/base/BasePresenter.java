package com.meituan.epassport.base;

public interface BasePresenter {
    void onStart();

    void onVisibilityChanged(boolean visible);

    /** Ends the requests still running. */
    void unsubscribe();
}
