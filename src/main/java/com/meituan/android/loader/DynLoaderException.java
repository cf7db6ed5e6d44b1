/*
 * Checked exception that pairs a message with an int error type, normally one of the ERROR_
 * constants. Callers branch on getErrorType to tell failure kinds apart. The protected constructor
 * limits creation to this package and subclasses.
 */
package com.meituan.android.loader;

import android.support.annotation.Nullable;

/**
 * 描述: 从DynLoader中捕获的指定类型的异常
 */
public class DynLoaderException extends Exception {

    /** 配置一次性下载任务，下载完成后，模块配置仍不可用 */
    public static final int ERROR_NOT_AVAILABLE_AFTER_INIT_DOWNLOAD = 1;

    /** 配置状态下载真时，下载(未)完成，载入模块失败 */
    public static final int ERROR_LOAD_FAIL_AFTER_INIT_DOWNLOAD = 2;

    /** 无法下载与当前App版本兼容的模块，载入模块失败 */
    public static final int ERROR_LOAD_FAIL = 3;

    /** retry 中，下载完成，但仍然失败 */
    public static final int ERROR_LOAD_FAIL_AFTER_TOGGLE_DOWNLOAD = 4;

    /** 配置状态下载真时，下载任务分发失败 */
    public static final int ERROR_TOGGLE_DOWNLOAD_FAIL = 5;

    /** SoLoader 加载模块失败 */
    public static final int ERROR_SOLOADER_LOAD_FAIL = 6;

    private int errorType;
    /**
     * The message is kept in its own field, so getMessage returns exactly the constructor's value,
     * which may be null.
     */
    private String message;

    /**
     * Any int is stored as the type; it is not checked against the six constants.
     */
    protected DynLoaderException(String message, int type) {
        super(message);
        this.message = message;
        this.errorType = type;
    }

    @Nullable
    @Override
    public String getMessage() {
        return message;
    }

    /**
     * 错误类型，可能的的值有
     * ERROR_NOT_AVAILABLE_AFTER_INIT_DOWNLOAD
     * ERROR_LOAD_FAIL_AFTER_INIT_DOWNLOAD
     * ERROR_LOAD_FAIL
     * ERROR_LOAD_FAIL_AFTER_TOGGLE_DOWNLOAD
     * ERROR_TOGGLE_DOWNLOAD_FAIL
     * ERROR_SOLOADER_LOAD_FAIL
     * @return 错误类型
     */
    public int getErrorType() {
        return errorType;
    }
}
