/*
 * A plain ImageView subclass with three constructors: for code, for layout inflation, and for
 * inflation with a default style attribute. It adds nothing else.
 */
package com.meituan.android.yoda.widget.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The verification pages' an image.
 */
public class BaseImageView extends android.widget.ImageView {
    public BaseImageView(Context context) {
        super(context);
    }

    public BaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
