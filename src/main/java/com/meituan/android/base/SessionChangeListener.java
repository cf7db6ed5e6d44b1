package com.meituan.android.base;

/**
 * Told when the analytics session id is renewed.
 */
public interface SessionChangeListener {
    void onSessionChanged();
}
