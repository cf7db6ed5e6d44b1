// Stand-in for the EPassport SDK (outside code): an item of a drop-down, its shown label and its value.
package com.meituan.epassport.base.widgets.dropdown;

public class DropDownItem {
    private final String label;
    private final int value;

    public DropDownItem(String label, int value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return label;
    }
}
