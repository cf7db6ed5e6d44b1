package com.meituan.android.common.ui.listview.extension;

import android.view.View;

import com.meituan.android.common.ui.listview.MtListItem;

/**
 * Extra behaviour attached to a list row: it sees the row's clicks first and tells whether they go on to the
 * row's own listener.
 */
public interface ItemExtension {
    void attach(MtListItem item);

    void detach(MtListItem item);

    /** True to pass the click on to the row's listener. */
    boolean onClick(View view);
}
