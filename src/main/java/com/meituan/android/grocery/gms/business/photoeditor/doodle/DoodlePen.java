package com.meituan.android.grocery.gms.business.photoeditor.doodle;

/**
 * The pens of a doodle: the brush draws with the chosen colour.
 */
public enum DoodlePen {
    BRUSH
}
