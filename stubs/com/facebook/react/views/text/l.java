// Stand-in for React Native's typeface helper (ReactTypefaceUtils, host runtime) under the letter name the first
// commit uses: parses the JS fontStyle/fontWeight and makes the typeface of a family with that style.
package com.facebook.react.views.text;

import android.content.res.AssetManager;
import android.graphics.Typeface;

public class l {
    public static final int UNSET = -1;

    /** fontWeight: "bold" (700), "normal" (400), or a number "100".."900"; anything else is unset. */
    public static int a(String fontWeight) {
        if (fontWeight == null) {
            return UNSET;
        }
        switch (fontWeight) {
            case "bold":
                return 700;
            case "normal":
                return 400;
            default:
                try {
                    return Integer.parseInt(fontWeight);
                } catch (NumberFormatException e) {
                    return UNSET;
                }
        }
    }

    /** fontStyle: "italic" or "normal"; anything else is unset. */
    public static int b(String fontStyle) {
        if ("italic".equals(fontStyle)) {
            return Typeface.ITALIC;
        }
        return "normal".equals(fontStyle) ? Typeface.NORMAL : UNSET;
    }

    /** The typeface of the family (or the given one, or the default) in the style; a weight of 600 or more is bold. */
    public static Typeface a(Typeface typeface, int style, int weight, String family, AssetManager assets) {
        int current = typeface == null ? Typeface.NORMAL : typeface.getStyle();
        boolean italic = style == UNSET ? (current & Typeface.ITALIC) != 0 : style == Typeface.ITALIC;
        boolean bold = weight == UNSET ? (current & Typeface.BOLD) != 0 : weight >= 600;
        int result = (bold ? Typeface.BOLD : Typeface.NORMAL) | (italic ? Typeface.ITALIC : Typeface.NORMAL);
        if (family != null) {
            return Typeface.create(family, result);
        }
        return Typeface.create(typeface == null ? Typeface.DEFAULT : typeface, result);
    }
}
