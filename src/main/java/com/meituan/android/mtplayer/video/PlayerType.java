/*
 * Enumerates the three player backends a video view can select.
 */
package com.meituan.android.mtplayer.video;

public enum PlayerType {
    TYPE_IJK,
    TYPE_ANDROID,
    TYPE_XPLAYER
}
