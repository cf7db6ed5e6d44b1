// Stand-in for the EPassport SDK (outside code): watches an Activity's window and tells its listener when the soft
// keyboard opens or closes (the visible part of the window shrinks by more than a quarter, or grows back).
package com.meituan.epassport.base.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

public class k {
    public interface a {
        void a(boolean isOpen);
    }

    private a listener;
    private boolean open;

    public void a(Activity activity) {
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            int height = root.getRootView().getHeight();
            boolean nowOpen = height > 0 && height - visible.height() > height / 4;
            if (nowOpen != open) {
                open = nowOpen;
                if (listener != null) {
                    listener.a(nowOpen);
                }
            }
        });
    }

    public void a(a l) {
        listener = l;
    }
}
