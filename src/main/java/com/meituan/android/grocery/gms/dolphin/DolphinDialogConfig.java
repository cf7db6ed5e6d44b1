/*
 * Style settings for the two-button network tips dialog, with defaults on the fields and fluent
 * setters that store a value and return the same object. NetChangeDialog.applyStyle reads every
 * field: color strings go through Color.parseColor, text sizes through TextView.setTextSize, radii
 * through dpToPx, and stroke widths straight to GradientDrawable.setStroke. No setter checks its
 * argument, so a bad value only fails when the dialog is styled.
 */
package com.meituan.android.grocery.gms.dolphin;

import java.io.Serializable;

/**
 * Each NetChangeDialog creates its own instance in bindContent, so changing values on one object
 * never alters another dialog's look.
 */
public class DolphinDialogConfig implements Serializable {
    // 智能弹窗背景颜色
    public String containerBgColor = "#ffffff";
    // 弹窗title 颜色
    public String titleColor = "#121924";
    // 弹窗title 字号
    public float titleSize = 17;
    // 弹窗subtitle 颜色
    public String subtitleColor = "#121924";
    // 弹窗subtitle 字号
    public float subtitleSize = 16;
    // 弹窗content 颜色
    public String contentColor = "#3F444D";
    // 弹窗content 字号
    public float contentSize = 15;
    // 取消按钮背景
    public String cancelBtnBgColor = "#FFFFFF";
    // 取消按钮字色
    public String cancelBtnTextColor = "#121924";
    // 取消按钮字号
    public float cancelBtnTextSize = 18;
    // 取消按钮弧度
    public int cancelBtnRadius = 22;
    // 取消按钮边框色
    public String cancelBtnStrokeColor = "#C4C7CC";
    // 取消按钮边框宽度
    public int cancelBtnStrokeWidth = 1;
    // 确认按钮背景
    public String confirmBtnBgColor = "#FFD100";
    // 确认按钮字色
    public String confirmBtnTextColor = "#121924";
    // 确认按钮字号
    public float confirmBtnTextSize = 18;
    // 确认按钮弧度
    public int confirmBtnRadius = 22;
    // 确认按钮边框色
    public String confirmBtnStrokeColor = "#00000000";
    // 确认按钮边框宽度
    public int confirmBtnStrokeWidth = 0;

    /**
     * Setters can be chained, e.g. new
     * DolphinDialogConfig().setTitleColor("#000000").setTitleSize(18), because each returns this.
     */
    public DolphinDialogConfig setContainerBgColor(String containerBgColor) {
        this.containerBgColor = containerBgColor;
        return this;
    }

    public DolphinDialogConfig setTitleColor(String titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    /**
     * The value becomes a text size in sp, since applyStyle passes it to
     * TextView.setTextSize(float); the default 17 renders as 17sp.
     */
    public DolphinDialogConfig setTitleSize(float titleSize) {
        this.titleSize = titleSize;
        return this;
    }

    public DolphinDialogConfig setSubtitleColor(String subtitleColor) {
        this.subtitleColor = subtitleColor;
        return this;
    }

    public DolphinDialogConfig setSubtitleSize(float subtitleSize) {
        this.subtitleSize = subtitleSize;
        return this;
    }

    public DolphinDialogConfig setContentColor(String contentColor) {
        this.contentColor = contentColor;
        return this;
    }

    public DolphinDialogConfig setContentSize(float contentSize) {
        this.contentSize = contentSize;
        return this;
    }

    public DolphinDialogConfig setCancelBtnBgColor(String cancelBtnBgColor) {
        this.cancelBtnBgColor = cancelBtnBgColor;
        return this;
    }

    public DolphinDialogConfig setCancelBtnTextColor(String cancelBtnTextColor) {
        this.cancelBtnTextColor = cancelBtnTextColor;
        return this;
    }

    public DolphinDialogConfig setCancelBtnTextSize(float cancelBtnTextSize) {
        this.cancelBtnTextSize = cancelBtnTextSize;
        return this;
    }

    /**
     * Radius is in dp: applyStyle converts it with dpToPx, so the default 22 becomes 44 px at
     * density 2.0.
     */
    public DolphinDialogConfig setCancelBtnRadius(int cancelBtnRadius) {
        this.cancelBtnRadius = cancelBtnRadius;
        return this;
    }

    /**
     * Width is used as raw pixels by setStroke with no dp conversion, unlike the radius; 1 draws a
     * one-pixel border at any density.
     */
    public DolphinDialogConfig setCancelBtnStrokeWidth(int cancelBtnStrokeWidth) {
        this.cancelBtnStrokeWidth = cancelBtnStrokeWidth;
        return this;
    }

    /**
     * Takes a string Color.parseColor accepts, such as #RRGGBB or #AARRGGBB; anything else throws
     * IllegalArgumentException inside applyStyle.
     */
    public DolphinDialogConfig setCancelBtnStrokeColor(String cancelBtnStrokeColor) {
        this.cancelBtnStrokeColor = cancelBtnStrokeColor;
        return this;
    }

    public DolphinDialogConfig setConfirmBtnBgColor(String confirmBtnBgColor) {
        this.confirmBtnBgColor = confirmBtnBgColor;
        return this;
    }

    public DolphinDialogConfig setConfirmBtnTextColor(String confirmBtnTextColor) {
        this.confirmBtnTextColor = confirmBtnTextColor;
        return this;
    }

    public DolphinDialogConfig setConfirmBtnTextSize(float confirmBtnTextSize) {
        this.confirmBtnTextSize = confirmBtnTextSize;
        return this;
    }

    public DolphinDialogConfig setConfirmBtnRadius(int confirmBtnRadius) {
        this.confirmBtnRadius = confirmBtnRadius;
        return this;
    }

    public DolphinDialogConfig setConfirmBtnStrokeWidth(int confirmBtnStrokeWidth) {
        this.confirmBtnStrokeWidth = confirmBtnStrokeWidth;
        return this;
    }

    /**
     * The default #00000000 has zero alpha and the default width is 0, so the confirm button shows
     * no visible border until both are changed.
     */
    public DolphinDialogConfig setConfirmBtnStrokeColor(String confirmBtnStrokeColor) {
        this.confirmBtnStrokeColor = confirmBtnStrokeColor;
        return this;
    }
}
