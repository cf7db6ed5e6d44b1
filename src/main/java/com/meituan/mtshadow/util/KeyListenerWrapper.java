/*
 * Key listener that reports each key-down event to ViewStateBridge, along with its view id as a
 * string and a label, then hands the event to an optional chained listener. A failure while
 * reporting is logged through LoganLog and never stops the chain.
 */
package com.meituan.mtshadow.util;

import android.view.KeyEvent;
import android.view.View;

public final class KeyListenerWrapper implements View.OnKeyListener {
    public View.OnKeyListener nextListener;
    private String viewId;
    private String label;

    public KeyListenerWrapper(int viewId, String label) {
        this.viewId = String.valueOf(viewId);
        this.label = label;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        try {
            if (v != null
                    && event != null
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                ViewStateBridge.sendNativeEvent(event, viewId, label);
            }
        } catch (Throwable t) {
            LoganLog.logException(t);
        }

        // With no chained listener the event is reported as not consumed.
        return null != nextListener && nextListener.onKey(v, keyCode, event);
    }
}
