/*
 * Compresses one image on whatever thread runs this task: run passes the uri, scale and quality
 * with the application context to ImageUtils.compressAndSaveImage and hands the output url to
 * onSuccess. An empty or null uri is reported through onFiled without calling the compressor, and
 * a thrown exception is reported with its message.
 */
package com.meituan.grocery.logistics.screenshot.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.grocery.logistics.base.config.AppContext;

public class CompressImageTask implements Runnable {
    final String sceneToken;
    final String uri;
    final int scale;
    final int quality;

    private final CompressImageTaskCallback callback;

    public CompressImageTask(String uri, int scale, int quality, String sceneToken, @NonNull CompressImageTaskCallback callback) {
        this.sceneToken = sceneToken;
        this.uri = uri;
        this.scale = scale;
        this.quality = quality;
        this.callback = callback;
    }

    /**
     * Codes passed to onFiled: 100 when the uri is empty, 500 when compression or the success
     * callback throws.
     */
    public static final int EMPTY_URL = 100;
    public static final int EXCEPTION = 500;


    @Override
    public void run() {
        try {
            if (TextUtils.isEmpty(uri))
                callback.onFiled(EMPTY_URL, "empty uri");
            else {
                String outUrl = ImageUtils.compressAndSaveImage(AppContext.getApplication(), uri, scale, quality);
                callback.onSuccess(outUrl);
            }
        } catch (Exception e) {
            // An exception from onSuccess also lands here, so onFiled can follow a completed
            // onSuccess; the message may be null.
            callback.onFiled(EXCEPTION, e.getMessage());
        }
    }

    /**
     * 压缩图片的回调
     */
    public interface CompressImageTaskCallback {
        /**
         * 压缩失败
         *
         * @param code   错误码
         * @param errMsg 错误信息
         */
        void onFiled(int code, String errMsg);

        /**
         * 压缩成功
         *
         * @param url 返回的url
         */
        void onSuccess(String url);
    }

}
