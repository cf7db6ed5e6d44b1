package com.meituan.android.common.ui.selectorcolum.adapter;

/**
 * The third column's rows: one area each, on white, the selected one in the highlight colour.
 */
public class ThirdColumnAdapter extends FirstColumnAdapter {
    @Override
    protected int backgroundColor() {
        return SELECTED_BACKGROUND;
    }
}
