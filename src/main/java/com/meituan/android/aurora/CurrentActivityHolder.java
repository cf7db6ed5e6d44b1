package com.meituan.android.aurora;

import android.app.Activity;

/**
 * The Activity in front: set when one resumes, cleared when it pauses or is destroyed (main thread).
 */
final class CurrentActivityHolder {
    static Activity currentActivity;

    private CurrentActivityHolder() {
    }
}
