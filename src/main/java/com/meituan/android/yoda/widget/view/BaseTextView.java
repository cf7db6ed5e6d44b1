/*
 * A plain TextView subclass with the code and layout-inflation constructors; it changes nothing
 * about the text.
 */
package com.meituan.android.yoda.widget.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The verification pages' a text.
 */
public class BaseTextView extends android.widget.TextView {
    public BaseTextView(Context context) {
        super(context);
    }

    public BaseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
