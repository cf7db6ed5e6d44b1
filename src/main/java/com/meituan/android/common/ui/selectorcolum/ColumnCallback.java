package com.meituan.android.common.ui.selectorcolum;

import com.meituan.android.common.ui.selectorcolum.model.AreasInfo;

/**
 * Told of each area picked in a column (0, 1 or 2); {@code last} when the area has no areas inside it, so the pick
 * is final.
 */
public interface ColumnCallback {
    void onAreaSelected(int column, AreasInfo area, boolean last);
}
