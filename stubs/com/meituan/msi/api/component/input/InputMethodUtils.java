package com.meituan.msi.api.component.input;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Stand-in for the MSI framework's input-method helper: shows the soft keyboard for the focused view. */
public class InputMethodUtils {
    public static void showSoftInput(Activity activity) {
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
