/*
 * Page animation styles, each carrying a numeric-string code returned by getStyle.
 */
package com.meituan.android.mrn.container;

import android.support.annotation.Keep;

@Keep
public enum MRNAnimStyle {
    NO_ANIM("-1"), // 无动画
    DEFAULT_IN_OR_OUT("0"), // 默认的进入或退出动画
    FADE_IN_OR_OUT("1");    // 平滑渐渐显示或渐渐消失

    /**
     * Set once by the constructor.
     */
    private String style;

    MRNAnimStyle(String style) {
        this.style = style;
    }

    public String getStyle() {
        return style;
    }
}
