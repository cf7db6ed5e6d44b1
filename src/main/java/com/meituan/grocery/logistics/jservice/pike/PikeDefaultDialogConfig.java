/*
 * Holds dialog styling values as public mutable fields with defaults. They cover the container,
 * the title, subtitle and content text, and the cancel and confirm buttons' colours, text sizes,
 * corner radii and strokes. Each fluent setter assigns exactly one field and returns this, so
 * calls chain, and fields can also be written directly. The class implements Serializable and is
 * the config type that PikeInterface.showDialog takes.
 */
package com.meituan.grocery.logistics.jservice.pike;

import java.io.Serializable;

public class PikeDefaultDialogConfig implements Serializable {
    /**
     * Colours are hex strings; these defaults use #RRGGBB, while the confirm stroke default
     * further down uses eight digits.
     */
    public String containerBgColor = "#ffffff";
    public String titleColor = "#121924";
    /**
     * Sizes are floats with no unit stated in code; the text defaults shrink from title 17 to
     * subtitle 16 to content 15.
     */
    public float titleSize = 17;

    public String subtitleColor = "#121924";
    public float subtitleSize = 16;

    public String contentColor = "#3F444D";
    public float contentSize = 15;

    public String cancelBtnBgColor = "#FFFFFF";
    public String cancelBtnTextColor = "#121924";
    public float cancelBtnTextSize = 18;
    /**
     * Radius and stroke width are ints, unlike the float text sizes.
     */
    public int cancelBtnRadius = 22;
    public String cancelBtnStrokeColor = "#C4C7CC";
    public int cancelBtnStrokeWidth = 1;

    public String confirmBtnBgColor = "#FFD100";;
    public String confirmBtnTextColor = "#121924";;
    public float confirmBtnTextSize = 18;
    public int confirmBtnRadius = 22;
    /**
     * Eight hex digits in #AARRGGBB order with a zero alpha pair, so this default colour is fully
     * transparent; it is paired with a stroke width of 0.
     */
    public String confirmBtnStrokeColor = "#00000000";
    public int confirmBtnStrokeWidth = 0;


    /**
     * Stores the argument without validation, so a null or malformed colour string is kept as
     * given.
     */
    public PikeDefaultDialogConfig containerBgColor(String containerBgColor) {
        this.containerBgColor = containerBgColor;
        return this;
    }

    public PikeDefaultDialogConfig titleColor(String titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    /**
     * Any float is accepted here, including zero or negative values; no range is enforced.
     */
    public PikeDefaultDialogConfig titleSize(float titleSize) {
        this.titleSize = titleSize;
        return this;
    }

    public PikeDefaultDialogConfig subtitleColor(String subtitleColor) {
        this.subtitleColor = subtitleColor;
        return this;
    }

    public PikeDefaultDialogConfig subtitleSize(float subtitleSize) {
        this.subtitleSize = subtitleSize;
        return this;
    }

    public PikeDefaultDialogConfig contentColor(String contentColor) {
        this.contentColor = contentColor;
        return this;
    }

    public PikeDefaultDialogConfig contentSize(float contentSize) {
        this.contentSize = contentSize;
        return this;
    }

    public PikeDefaultDialogConfig cancelBtnBgColor(String cancelBtnBgColor) {
        this.cancelBtnBgColor = cancelBtnBgColor;
        return this;
    }

    public PikeDefaultDialogConfig cancelBtnTextColor(String cancelBtnTextColor) {
        this.cancelBtnTextColor = cancelBtnTextColor;
        return this;
    }

    public PikeDefaultDialogConfig cancelBtnTextSize(float cancelBtnTextSize) {
        this.cancelBtnTextSize = cancelBtnTextSize;
        return this;
    }

    /**
     * Any int is accepted; nothing keeps the radius or stroke width non-negative.
     */
    public PikeDefaultDialogConfig cancelBtnRadius(int cancelBtnRadius) {
        this.cancelBtnRadius = cancelBtnRadius;
        return this;
    }

    public PikeDefaultDialogConfig cancelBtnStrokeWidth(int cancelBtnStrokeWidth) {
        this.cancelBtnStrokeWidth = cancelBtnStrokeWidth;
        return this;
    }

    public PikeDefaultDialogConfig cancelBtnStrokeColor(String cancelBtnStrokeColor) {
        this.cancelBtnStrokeColor = cancelBtnStrokeColor;
        return this;
    }

    public PikeDefaultDialogConfig confirmBtnBgColor(String confirmBtnBgColor) {
        this.confirmBtnBgColor = confirmBtnBgColor;
        return this;
    }

    public PikeDefaultDialogConfig confirmBtnTextColor(String confirmBtnTextColor) {
        this.confirmBtnTextColor = confirmBtnTextColor;
        return this;
    }

    public PikeDefaultDialogConfig confirmBtnTextSize(float confirmBtnTextSize) {
        this.confirmBtnTextSize = confirmBtnTextSize;
        return this;
    }

    public PikeDefaultDialogConfig confirmBtnRadius(int confirmBtnRadius) {
        this.confirmBtnRadius = confirmBtnRadius;
        return this;
    }

    public PikeDefaultDialogConfig confirmBtnStrokeWidth(int confirmBtnStrokeWidth) {
        this.confirmBtnStrokeWidth = confirmBtnStrokeWidth;
        return this;
    }

    /**
     * The confirm stroke width defaults to 0, and changing only its colour leaves that width as it
     * is; set confirmBtnStrokeWidth too when an outline is wanted.
     */
    public PikeDefaultDialogConfig confirmBtnStrokeColor(String confirmBtnStrokeColor) {
        this.confirmBtnStrokeColor = confirmBtnStrokeColor;
        return this;
    }
}
