// Stand-in for the platform base library's pinned-section list (outside code): a ListView whose adapter marks the
// row types that are section headers; the header of the section at the top is not drawn pinned here, and the
// shadow flag is only kept.
package com.meituan.android.base.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedSectionListView extends ListView {
    private boolean shadowVisible = true;

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShadowVisible(boolean visible) {
        shadowVisible = visible;
    }

    public boolean isShadowVisible() {
        return shadowVisible;
    }

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }
}
