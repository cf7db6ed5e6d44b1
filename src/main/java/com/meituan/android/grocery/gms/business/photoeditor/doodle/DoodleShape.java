package com.meituan.android.grocery.gms.business.photoeditor.doodle;

/**
 * The shapes a pen draws: hand writing follows the finger.
 */
public enum DoodleShape {
    HAND_WRITE
}
