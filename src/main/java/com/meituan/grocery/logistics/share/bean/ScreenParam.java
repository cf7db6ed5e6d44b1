package com.meituan.grocery.logistics.share.bean;

import android.support.annotation.NonNull;
import android.util.TypedValue;

import com.meituan.grocery.logistics.base.config.AppContext;

public class ScreenParam implements ParamSupplier{

    /**
     * Equals Integer.MIN_VALUE and means that no nativeTag was given.
     */
    private static final int UNSET = -1 << 31;

    public boolean whole = false; // by default, capture the visible area, otherwise, capture the entire view

    public boolean dealWeb = false; // deal the web area

    public boolean onlyVisibility = true; //是否只查找可见的tag

    public int nativeTag = UNSET; // the tag of the first area to be captured

    public int left, right, top, bottom; // the left, right, top, and bottom of the area to be captured, in dp

    public boolean saveLocal = false; // 是否保存到本地文件

    public boolean isWhole() {
        return whole;
    }

    /**
     * True when any capture target is given: the whole view, a tag, or a valid rect.
     */
    public boolean shouldApply() {
        return whole || nativeTag != UNSET || isRectValid();
    }

    public boolean isFallbackApplicable() {
        // 当且仅当 未设置 dealWeb && 未设置 nativeTag && 设置了有效的 rect，应用兜底截屏逻辑
        return !dealWeb && nativeTag == UNSET && isRectValid();
    }

    /**
     * Left and top must be non-negative and right and bottom positive, so the default all-zero
     * rect is invalid.
     */
    public boolean isRectValid() {
        return left >= 0 && right > 0 && top >= 0 && bottom > 0 ;
    }

    /**
     * Converts the rect from dp to px in place and returns this same object.
     */
    public ScreenParam toPixels() {
        int pt = ScreenParam.dpToPx(top);
        int pb = ScreenParam.dpToPx(bottom);
        int pl = ScreenParam.dpToPx(left);
        int pr = ScreenParam.dpToPx(right);
        top = pt;
        bottom = pb;
        left = pl;
        right = pr;
        return this;
    }

    private static int dpToPx(float dp) {
        // The cast truncates the result. For example, 10 dp at density 1.5 gives 15 px, and 7 dp
        // gives 10.5, which becomes 10.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                AppContext.getApplication().getResources().getDisplayMetrics());
    }

    /**
     * This call changes the fields, so each further call scales the rect again.
     */
    @Override
    public Object get() {
        return toPixels();
    }

    @NonNull
    @Override
    public String toString() {
        return "ScreenParam: whole = " + whole + " dealWeb = " + dealWeb + " onlyVisibility = " + onlyVisibility + " nativeTag = " + nativeTag + " saveLocal = " + saveLocal + " left = " + left + " right = " + right + " top = " + top + " bottom = " + bottom;
    }
}
