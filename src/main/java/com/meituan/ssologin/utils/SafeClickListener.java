/*
 * Subclasses put the click work in onSafeClick, and onClick guards each call to it.
 */
package com.meituan.ssologin.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that drops a second click within 500 ms.
 */
public abstract class SafeClickListener implements View.OnClickListener {
    private long lastClick;

    protected abstract void onSafeClick(View v);

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // For clicks at 1000, 1300 and 1600 ms, the second is dropped and the third passes,
        // because a dropped click never moves lastClick.
        if (lastClick != 0 && now - lastClick < 500) {
            return;
        }
        lastClick = now;
        onSafeClick(v);
    }
}
