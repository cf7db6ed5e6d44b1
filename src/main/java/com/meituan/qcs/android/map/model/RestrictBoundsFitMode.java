package com.meituan.qcs.android.map.model;

/**
 * How restrict bounds fit the view.
 */
public enum RestrictBoundsFitMode {
    FIT_WIDTH, FIT_HEIGHT
}
