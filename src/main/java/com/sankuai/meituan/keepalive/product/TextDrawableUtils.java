/*
 * Helpers for setting or clearing a TextView's compound drawable in one slot, and for treating
 * blank text as empty.
 */
package com.sankuai.meituan.keepalive.product;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.widget.TextView;

public class TextDrawableUtils {

    /**
     * Slot selectors for setDrawable. Any other value loads the drawable but sets nothing.
     */
    public static final int DRAWABLE_LEFT = 0x01;
    public static final int DRAWABLE_TOP = 0x02;
    public static final int DRAWABLE_RIGHT = 0x03;
    public static final int DRAWABLE_BOTTOM = 0x04;


    /**
     * Treats null, "" and the literal text "null" as empty.
     */
    public static boolean isEmptyOrNullString(final String text) {
        if (TextUtils.isEmpty(text)) {
            return true;
        }
        if ("null".equals(text)) {
            return true;
        }
        return false;
    }


    /**
     * A drawableRes of -1 clears all four slots, whatever position says.
     */
    public static void setDrawable(TextView tv, int drawableRes, int position) {
        if (drawableRes == -1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                tv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            } else {
                tv.setCompoundDrawables(null, null, null, null);
            }

            return;
        }

        Drawable drawable = tv.getContext().getResources().getDrawable(drawableRes);
        // On 4.2+ the relative setter is used, so LEFT and RIGHT mean start and end and flip in
        // right-to-left layouts. It also sizes the drawable to its intrinsic bounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            switch (position) {
                case DRAWABLE_LEFT:
                    tv.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                    break;
                case DRAWABLE_RIGHT:
                    tv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
                    break;
                case DRAWABLE_TOP:
                    tv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
                    break;
                case DRAWABLE_BOTTOM:
                    tv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, drawable);
                    break;
                default:
                    break;
            }
        } else {
            // setCompoundDrawables draws only within the drawable's bounds, so they must be set
            // first or nothing shows.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            switch (position) {
                case DRAWABLE_LEFT:
                    tv.setCompoundDrawables(drawable, null, null, null);
                    break;
                case DRAWABLE_RIGHT:
                    tv.setCompoundDrawables(null, null, drawable, null);
                    break;
                case DRAWABLE_TOP:
                    tv.setCompoundDrawables(null, drawable, null, null);
                    break;
                case DRAWABLE_BOTTOM:
                    tv.setCompoundDrawables(null, null, null, drawable);
                    break;
                default:
                    break;
            }
        }
    }
}
