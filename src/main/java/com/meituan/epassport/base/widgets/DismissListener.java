/*
 * Forwards each PopupWindow dismissal to onPopupDismissed on the DropDownPopup given at
 * construction; it has no other logic.
 */
package com.meituan.epassport.base.widgets;

import android.widget.PopupWindow;

class DismissListener implements PopupWindow.OnDismissListener {
    private final DropDownPopup presenter;

    public DismissListener(final DropDownPopup presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDismiss() {
        this.presenter.onPopupDismissed();
    }
}
