package com.meituan.epassport.base.widgets.dropdown;

/**
 * Implemented by items shown in a drop-down list.
 */
public interface DropDownLabel {
    /**
     * Get the label of this item.
     *
     * @return The label of the item
     */
    String getText();
}
