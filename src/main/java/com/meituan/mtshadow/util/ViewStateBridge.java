/*
 * Passes view queries and input events to NBridge.main3, choosing the operation by its first
 * argument. getViewState and getViewFlags identify a view by its hashCode as a decimal string, and
 * return 0 for a null view, a null result or any failure.
 */
package com.meituan.mtshadow.util;

import android.view.View;

import com.meituan.mtshadow.NBridge;

public final class ViewStateBridge {
    public static int getViewState(View view) {
        if (view == null) {
            return 0;
        } else {
            int result = 0;

            try {
                Object[] results = NBridge.main3(17, new Object[]{String.valueOf(view.hashCode())});
                if (results != null) {
                    // Only the first element is read; an empty array or a non-Integer throws, and
                    // the catch leaves 0.
                    result = (Integer) results[0];
                }
            } catch (Throwable e) {
                LoganLog.logException(e);
            }

            return result;
        }
    }

    public static void sendNativeEvent(Object event, String hash, String eventType) {
        if (event == null) {
            return;
        }
        // Unlike the getters, this does not catch failures; the listener wrappers catch them
        // instead.
        NBridge.main3(16, new Object[]{event, hash, eventType});
    }

    public static int getViewFlags(View view) {
        if (view == null) {
            return 0;
        } else {
            int result = 0;

            try {
                Object[] results = NBridge.main3(18, new Object[]{String.valueOf(view.hashCode())});
                if (results != null) {
                    result = (Integer) results[0];
                }
            } catch (Throwable e) {
                LoganLog.logException(e);
            }

            return result;
        }
    }
}
