/*
 * Declares a callback-based request contract in which request, sendWithPayload (which adds a byte
 * payload) and cancel all take a url, a message and a PikeCallback. That callback's onSuccess
 * carries a message and its onFailure carries an error code and text.
 */
package com.meituan.grocery.logistics.jservice.pike;

/**
 * Pike长连接框架
 * request：发起请求
 * sendWithPayload：发送消息
 * cancel：取消请求
 */
public interface PikeInterface {
    String PIKE_INTERFACE = "pike_interface";


    void request(String url, String message, PikeCallback callback);

    void sendWithPayload(String url, String message, byte[] payload, PikeCallback callback);

    void cancel(String url, String message, PikeCallback callback);

    /**
     * The default body is empty, so an implementation that doesn't override showDialog or
     * handleEvent does nothing on these calls.
     */
    default void showDialog(String content, PikeDefaultDialogConfig config) {

    }

    default void handleEvent(String event, int resultCode, PikeResultListener listener) {

    }

    interface PikeCallback {

        /**
         * 请求成功回调
         */
        void onSuccess(String message);


        /**
         * 请求错误回调
         */
        void onFailure(int errorCode, String errorMessage);
    }
}
