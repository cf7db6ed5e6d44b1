/*
 * Toasts the exception's message, or a fixed retry message when the exception or its message is
 * null.
 */
package com.sankuai.android.spawn.utils;

import android.app.Activity;
import android.widget.Toast;

/**
 * Shows a failed request's message to the user.
 */
public class ExceptionHandler {

    public void handle(Activity activity, Exception exception) {
        String message = exception == null || exception.getMessage() == null ? "数据获取失败，请稍候重试" : exception.getMessage();
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
