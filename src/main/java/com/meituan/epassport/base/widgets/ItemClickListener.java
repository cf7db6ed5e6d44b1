/*
 * Adapter item-click listener that passes parent, view, position and id unchanged to onItemClicked
 * on the DropDownPopup it was built with.
 */
package com.meituan.epassport.base.widgets;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    private final DropDownPopup presenter;

    public ItemClickListener(final DropDownPopup presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onItemClick(
            final AdapterView<?> parent, final View view, final int position, final long id) {
        this.presenter.onItemClicked(parent, view, position, id);
    }
}
