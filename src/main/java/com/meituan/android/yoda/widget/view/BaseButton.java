/*
 * A plain Button subclass with the two constructors for code and for layout inflation; it adds no
 * behavior.
 */
package com.meituan.android.yoda.widget.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The verification pages' a button.
 */
public class BaseButton extends android.widget.Button {
    public BaseButton(Context context) {
        super(context);
    }

    public BaseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
