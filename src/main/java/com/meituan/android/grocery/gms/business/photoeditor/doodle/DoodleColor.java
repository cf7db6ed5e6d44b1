package com.meituan.android.grocery.gms.business.photoeditor.doodle;

/**
 * The colour a pen draws with.
 */
public class DoodleColor {
    private final int color;

    public DoodleColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
