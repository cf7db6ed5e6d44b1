package com.meituan.android.common.ui.selectorcolum;

import com.meituan.android.common.ui.selectorcolum.model.AreasInfo;

/**
 * Tells which area is the chosen one; the columns open on it (and on the areas that hold it).
 */
public interface ColumnSelector {
    boolean isSelected(AreasInfo area);
}
