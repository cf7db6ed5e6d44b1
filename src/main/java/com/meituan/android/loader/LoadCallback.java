package com.meituan.android.loader;

/**
 * 描述：加载回调
 */
public interface LoadCallback {

    /**
     * 加载结束
     */
    void onFinish();
}
