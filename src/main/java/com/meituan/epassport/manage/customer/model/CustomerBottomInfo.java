/*
 * A plain holder for one choice in the bottom single-choice dialog.
 */
package com.meituan.epassport.manage.customer.model;

/**
 * One choice of the bottom single-choice dialog.
 */
public class CustomerBottomInfo {
    private String id;
    private String title;
    /**
     * Marks this choice as chosen; nothing in this class keeps the other choices unselected.
     */
    private boolean select;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
