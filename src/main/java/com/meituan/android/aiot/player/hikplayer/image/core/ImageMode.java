package com.meituan.android.aiot.player.hikplayer.image.core;

/**
 * What a drag on the edit canvas does: nothing, or mark a rectangle.
 */
public enum ImageMode {
    NONE, RECTANGLE
}
