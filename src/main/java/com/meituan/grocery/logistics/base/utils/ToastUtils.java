/*
 * Shows one toast at a time: each new toast cancels the previous one if it is still reachable. The
 * message is also logged at info level.
 */
package com.meituan.grocery.logistics.base.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.meituan.grocery.logistics.base.log.AppLogger;

import java.lang.ref.WeakReference;

public final class ToastUtils {

    public static final String TAG = "ToastUtils";

    private ToastUtils() {
    }

    /**
     * Held weakly so that keeping the last toast does not keep it alive. A cleared reference just
     * means there is nothing to cancel.
     */
    private static WeakReference<Toast> lastToast;

    private static void replaceAndShow(Toast toast) {
        if(lastToast != null) {
            Toast lt = lastToast.get();
            if(lt != null) {
                lt.cancel();
            }
        }

        toast.show();

        // The reference is replaced only after show, so the next call cancels this toast.
        lastToast = new WeakReference<>(toast);
    }

    /**
     * cancel any earlier and show like {@link Toast#LENGTH_SHORT}
     */
    public static void showShort(final Context context, final String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * cancel any earlier and show with the given length
     */
    public static void show(final Context context, final String message, final int length) {
        // A null context or a null or empty message shows nothing and logs nothing.
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        AppLogger.info(TAG, message);
        replaceAndShow(Toast.makeText(context, message, length));
    }
}
