/*
 * Touch listener that reports each ACTION_DOWN event to ViewStateBridge, along with its view id as
 * a string and a label. It then returns the chained listener's result, or false when none is set.
 * A reporting failure is logged and never stops the chain.
 */
package com.meituan.mtshadow.util;

import android.view.MotionEvent;
import android.view.View;

public final class TouchListenerWrapper implements View.OnTouchListener {
    public View.OnTouchListener nextListener;
    private String viewId;
    private String label;

    public TouchListenerWrapper(int viewId, String label) {
        this.viewId = String.valueOf(viewId);
        this.label = label;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        try {
            if (v != null
                    && event != null
                    && event.getAction() == MotionEvent.ACTION_DOWN) {
                ViewStateBridge.sendNativeEvent(event, viewId, label);
            }
        } catch (Throwable e) {
            LoganLog.logException(e);
        }

        return null != nextListener && nextListener.onTouch(v, event);
    }
}
