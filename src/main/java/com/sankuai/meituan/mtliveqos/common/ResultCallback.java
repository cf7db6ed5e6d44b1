/*
 * Callback that reports whether an operation succeeded, with a message.
 */
package com.sankuai.meituan.mtliveqos.common;

/**
 * 结果回调
 */
public interface ResultCallback {

    void onResult(boolean success, String msg);
}
