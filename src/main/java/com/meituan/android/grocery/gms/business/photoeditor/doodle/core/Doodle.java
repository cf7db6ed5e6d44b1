package com.meituan.android.grocery.gms.business.photoeditor.doodle.core;

/**
 * A doodle board: a picture that strokes are drawn on.
 */
public interface Doodle {
    /** The pen size, in screen pixels. */
    void setSize(float size);
}
