// Stand-in for the Yoda risk-verification SDK (sign-in/risk service, not rebuilt): display helpers,
// toasts and the phone-number check of the verification pages.
package com.meituan.android.yoda.util;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.Toast;

import com.meituan.android.yoda.retrofit.Error;

public class DisplayUtils {
    private static Context context;

    /** The verification host hands its context over when it starts. */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float toPx(float dp) {
        return dpToPx(dp);
    }

    public static float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static String getString(int resId) {
        return context.getString(resId);
    }

    public static Error getDefaultError() {
        return new Error(-1, "网络异常，请稍后再试");
    }

    /** A mainland number ("86") has 11 digits and starts with 1; others have 4 to 15 digits. */
    public static boolean isValidPhone(String interCode, String phone) {
        if (phone == null || !phone.matches("\\d+")) {
            return false;
        }
        if ("86".equals(interCode)) {
            return phone.length() == 11 && phone.charAt(0) == '1';
        }
        return phone.length() >= 4 && phone.length() <= 15;
    }

    /** The colour of "#rrggbb" with the given alpha (0..1), or -1 when it does not parse. */
    public static int parseColor(String color, float alpha) {
        try {
            int c = Color.parseColor(color);
            return Color.argb(Math.round(alpha * 255), Color.red(c), Color.green(c), Color.blue(c));
        } catch (Exception e) {
            return -1;
        }
    }

    public static void showToast(Context ctx, int resId) {
        if (ctx != null) {
            Toast.makeText(ctx, resId, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToastText(Context ctx, String text) {
        if (ctx != null) {
            Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
        }
    }
}
