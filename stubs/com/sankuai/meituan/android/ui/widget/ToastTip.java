// Stand-in for the UI library's toast tip (outside code): shows the text as a plain Toast.
package com.sankuai.meituan.android.ui.widget;

import android.app.Activity;
import android.widget.Toast;

public class ToastTip {
    private final Toast toast;

    /** {@code duration} in ms; -1 means the library's default (short). */
    public ToastTip(Activity activity, CharSequence text, int duration) {
        toast = Toast.makeText(activity, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public void show() {
        toast.show();
    }
}
