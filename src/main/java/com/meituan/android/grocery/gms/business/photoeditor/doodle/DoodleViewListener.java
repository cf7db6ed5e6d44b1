package com.meituan.android.grocery.gms.business.photoeditor.doodle;

import android.graphics.Bitmap;

import com.meituan.android.grocery.gms.business.photoeditor.doodle.core.Doodle;

/**
 * Hears of a doodle view: ready once it has a size, and the picture a save made.
 */
public interface DoodleViewListener {
    void onReady(Doodle doodle);

    void onSaved(Doodle doodle, Bitmap bitmap, Runnable callback);
}
