// Stand-in for React Native's ViewGroupManager (host runtime): a manager of views that hold JS children.
package com.facebook.react.uimanager;

import android.view.View;
import android.view.ViewGroup;

public abstract class ViewGroupManager<T extends ViewGroup> extends BaseViewManager<T, Object> {

    public void addView(T parent, View child, int index) {
        parent.addView(child, index);
    }

    public int getChildCount(T parent) {
        return parent.getChildCount();
    }

    public View getChildAt(T parent, int index) {
        return parent.getChildAt(index);
    }

    public void removeViewAt(T parent, int index) {
        parent.removeViewAt(index);
    }

    /**
     * Clears the group in one call, so an overridden removeViewAt is skipped; React Native removes
     * each child through removeViewAt.
     */
    public void removeAllViews(T parent) {
        parent.removeAllViews();
    }

    public boolean needsCustomLayoutForChildren() {
        return false;
    }
}
