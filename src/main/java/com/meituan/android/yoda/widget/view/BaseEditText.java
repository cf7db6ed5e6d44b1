/*
 * A plain EditText subclass with the code and layout-inflation constructors; it changes nothing
 * about the field.
 */
package com.meituan.android.yoda.widget.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The verification pages' a text field.
 */
public class BaseEditText extends android.widget.EditText {
    public BaseEditText(Context context) {
        super(context);
    }

    public BaseEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
