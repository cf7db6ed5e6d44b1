/*
 * Fluent holder of everything a line is drawn from. There are two groups of settings: a
 * PatternItem object, used for version 0 lines, and flat fields (line type, colour, colour arrays,
 * borders, arrow, texture and inner type) that textured lines read. Outer setters return this and
 * can be chained. The pattern classes use plain void setters, so a pattern is filled in first and
 * then passed to pattern(...). No setter checks or copies its input. Arrays and bitmaps are kept
 * by reference, so later changes the caller makes to them show through.
 */
package com.meituan.qcs.android.map.model;

import android.graphics.Bitmap;

import com.meituan.qcs.android.map.interfaces.BitmapDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * What a qcs line is made from. Version 0 lines are drawn from their pattern; version 1 and 2 lines are textured:
 * the line type (0 one colour, 1 colours by point index, 2 dotted colour, 3 dotted texture, 4 texture, other: the
 * inner type with colours, borders and arrows) picks how.
 */
public class PolylineOptions {
    /** A line pattern: one colour, several colours, dots of a texture or dots of a colour. */
    public abstract static class PatternItem {
    }

    /**
     * Default pattern: opaque black with no border (width 0), no arrow texture and arrow spacing
     * 0.
     */
    public static class SingleColorPatten extends PatternItem {
        private int color = 0xff000000;
        private int borderColor;
        private float borderWidth;
        private BitmapDescriptor arrowTexture;
        private int arrowSpacing;

        public void setColor(int color) {
            this.color = color;
        }

        public int getColor() {
            return color;
        }

        public void setBorderColor(int borderColor) {
            this.borderColor = borderColor;
        }

        public int getBorderColor() {
            return borderColor;
        }

        public void setBorderWidth(float borderWidth) {
            this.borderWidth = borderWidth;
        }

        public float getBorderWidth() {
            return borderWidth;
        }

        public void setArrowTexture(BitmapDescriptor arrowTexture) {
            this.arrowTexture = arrowTexture;
        }

        public BitmapDescriptor getArrowTexture() {
            return arrowTexture;
        }

        public void setArrowSpacing(int arrowSpacing) {
            this.arrowSpacing = arrowSpacing;
        }

        public int getArrowSpacing() {
            return arrowSpacing;
        }
    }

    /**
     * Per-index colouring. colorValues stores the colour and index arrays together, and nothing
     * here checks that their lengths match.
     */
    public static class MultiColorPatten extends PatternItem {
        private int[] colors;
        private int[] indexes;
        private int[] borderColors;
        private float borderWidth;
        private BitmapDescriptor arrowTexture;
        private int arrowSpacing;

        /**
         * Keeps both arrays as passed, not copied. Until this is called, getColors and getIndexes
         * return null.
         */
        public void colorValues(int[] colors, int[] indexes) {
            this.colors = colors;
            this.indexes = indexes;
        }

        public int[] getColors() {
            return colors;
        }

        public int[] getIndexes() {
            return indexes;
        }

        public void setBorderColors(int[] borderColors) {
            this.borderColors = borderColors;
        }

        public int[] getBorderColors() {
            return borderColors;
        }

        public void setBorderWidth(float borderWidth) {
            this.borderWidth = borderWidth;
        }

        public float getBorderWidth() {
            return borderWidth;
        }

        public void setArrowTexture(BitmapDescriptor arrowTexture) {
            this.arrowTexture = arrowTexture;
        }

        public BitmapDescriptor getArrowTexture() {
            return arrowTexture;
        }

        public void setArrowSpacing(int arrowSpacing) {
            this.arrowSpacing = arrowSpacing;
        }

        public int getArrowSpacing() {
            return arrowSpacing;
        }
    }

    /**
     * Repeats a texture along the line. Both the texture (null) and the spacing (0) must be set,
     * because neither has a default.
     */
    public static class DotLinePatten extends PatternItem {
        private BitmapDescriptor texture;
        private int spacing;

        public void setTexture(BitmapDescriptor texture) {
            this.texture = texture;
        }

        public BitmapDescriptor getTexture() {
            return texture;
        }

        public void setSpacing(int spacing) {
            this.spacing = spacing;
        }

        public int getSpacing() {
            return spacing;
        }
    }

    /**
     * Dotted line of one colour. The colour starts at 0, which is transparent, unlike
     * SingleColorPatten's opaque black.
     */
    public static class DotColorLinePatten extends PatternItem {
        private int color;

        public void setColor(int color) {
            this.color = color;
        }

        public int getColor() {
            return color;
        }
    }

    /**
     * Final and created empty. addAll appends, and getPoints returns this live list.
     */
    private final List<LatLng> points = new ArrayList<>();
    /**
     * Starts at 0, which picks the pattern-drawn path.
     */
    private int version;
    /**
     * Starts as a fresh SingleColorPatten, so getPattern is non-null unless pattern(null) is
     * called.
     */
    private PatternItem pattern = new SingleColorPatten();
    /**
     * Fully opaque by default, and the line width starts at 10.
     */
    private float alpha = 1f;
    private float width = 10f;
    private float zIndex;
    private boolean visible = true;
    private boolean clickable;
    private boolean lineCapRound;
    /**
     * Starts at 0, the single-colour type. The type decides which of the fields below are read.
     */
    private int lineType;
    private boolean defaultArrow;
    /**
     * Holds an asset path string, not a bitmap, and stays null until customTexture is called.
     */
    private String customTexture;
    /**
     * Opaque black by default. This is the outer colour, separate from the pattern's own colour.
     */
    private int color = 0xff000000;
    private int textureSpacing;
    /**
     * These arrays are the flat-field form of MultiColorPatten's colour and index arrays. They are
     * set together through colorValues.
     */
    private int[] colors;
    private int[] indexs;
    /**
     * Border colours and border width are set together through borderColors(colors, width).
     */
    private int[] borderColors;
    private float borderWidth;
    /**
     * Holds a Bitmap, while the pattern classes hold a BitmapDescriptor. The arrow texture and its
     * spacing are set together.
     */
    private Bitmap arrowTexture;
    private int arrowSpacing;
    /**
     * The texture stays null until texture(...) is called.
     */
    private Bitmap texture;
    /**
     * Starts at 0. It is read only when the line type is not one of 0 to 4.
     */
    private int innerType;

    public PolylineOptions addAll(List<LatLng> points) {
        this.points.addAll(points);
        return this;
    }

    public PolylineOptions version(int version) {
        this.version = version;
        return this;
    }

    public PolylineOptions pattern(PatternItem pattern) {
        this.pattern = pattern;
        return this;
    }

    public PolylineOptions alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public PolylineOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public PolylineOptions clickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public PolylineOptions lineCapRound(boolean round) {
        this.lineCapRound = round;
        return this;
    }

    public PolylineOptions lineType(int lineType) {
        this.lineType = lineType;
        return this;
    }

    public PolylineOptions defaultArrow(boolean defaultArrow) {
        this.defaultArrow = defaultArrow;
        return this;
    }

    public PolylineOptions customTexture(String assetPath) {
        this.customTexture = assetPath;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions textureSpacing(int spacing) {
        this.textureSpacing = spacing;
        return this;
    }

    /**
     * Replaces both arrays in one call, so calling it with a single array is not possible. Passing
     * nulls clears them.
     */
    public PolylineOptions colorValues(int[] colors, int[] indexs) {
        this.colors = colors;
        this.indexs = indexs;
        return this;
    }

    /**
     * The width is stored even when the array is null.
     */
    public PolylineOptions borderColors(int[] borderColors, float borderWidth) {
        this.borderColors = borderColors;
        this.borderWidth = borderWidth;
        return this;
    }

    public PolylineOptions arrowTexture(Bitmap arrowTexture, int arrowSpacing) {
        this.arrowTexture = arrowTexture;
        this.arrowSpacing = arrowSpacing;
        return this;
    }

    public PolylineOptions texture(Bitmap texture) {
        this.texture = texture;
        return this;
    }

    public PolylineOptions innerType(int innerType) {
        this.innerType = innerType;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getVersion() {
        return version;
    }

    public PatternItem getPattern() {
        return pattern;
    }

    public float getAlpha() {
        return alpha;
    }

    public float getWidth() {
        return width;
    }

    public float getZIndex() {
        return zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isClickable() {
        return clickable;
    }

    /**
     * Returns the same field as isClickable.
     */
    public boolean getClickable() {
        return clickable;
    }

    public boolean isLineCapRound() {
        return lineCapRound;
    }

    public int getLineType() {
        return lineType;
    }

    public boolean getDefaultArrow() {
        return defaultArrow;
    }

    public String getCustomTexture() {
        return customTexture;
    }

    public int getColor() {
        return color;
    }

    public int getTextureSpacing() {
        return textureSpacing;
    }

    public int[] getColors() {
        return colors;
    }

    public int[] getIndexs() {
        return indexs;
    }

    public int[] getBorderColors() {
        return borderColors;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public Bitmap getArrowTexture() {
        return arrowTexture;
    }

    public int getArrowSpacing() {
        return arrowSpacing;
    }

    public Bitmap getTexture() {
        return texture;
    }

    public int getInnerType() {
        return innerType;
    }
}
