/*
 * Shows short toasts and silently skips calls that have nothing to show.
 */
package com.meituan.epassport.base.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public final class ToastUtils {
    private ToastUtils() {
    }

    public static void show(Context context, String text) {
        // A null context, or null or empty text, shows nothing.
        if (context != null && !TextUtils.isEmpty(text)) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The same behaviour as show, under a second name.
     */
    public static void showToast(Context context, String text) {
        show(context, text);
    }
}
