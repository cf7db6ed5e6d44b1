package com.meituan.ssologin.retrofit;

/**
 * A page that shows progress while a request runs.
 */
public interface IBaseView {
    void showProgress();

    void hideProgress();
}
