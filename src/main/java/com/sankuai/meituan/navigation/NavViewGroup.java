/*
 * A FrameLayout whose one- and two-argument constructors chain into the three-argument one with a
 * null attribute set and a default style attribute of 0, which hands all three to FrameLayout.
 */
package com.sankuai.meituan.navigation;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 视图容器
 */
public class NavViewGroup extends FrameLayout {

     public NavViewGroup(@NonNull Context context) {
        this(context, null);
    }

     public NavViewGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

     public NavViewGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
