/*
 * Stateless static helpers for window and system-bar appearance. The first builds a transparent
 * status bar with content laid out behind it, and reads the theme's light-status-bar setting where
 * the platform supports it. Three variants apply immersive fullscreen flags: merged into the
 * current flags with the screen kept on, replacing the flags outright, or merged and set on a
 * given view. Another helper sets a vendor status-bar dark flag through reflection, and the last
 * walks Context wrappers to find the hosting Activity.
 */
package com.meituan.android.grocery.gms.business.scanner.gun;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SystemUiUtils {
    /**
     * OR-ed into every immersive flag set below alongside the platform constants.
     */
    public static final int SYSTEM_UI_FLAG_IMMERSIVE_GESTURE_ISOLATED = 8192;

    /**
     * Returns without changes if either argument is null. Below Lollipop nothing is applied.
     */
    public static void applyWindow(Context context, Window window) {
        if (window == null || context == null) {
            return;
        }
        int flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The theme attribute is read with a false default, and the TypedArray must be
            // recycled once the boolean is taken.
            TypedArray typedArray = context.obtainStyledAttributes(new int[]{android.R.attr.windowLightStatusBar});
            boolean lightStatusBarAttr = typedArray.getBoolean(0, false);
            typedArray.recycle();

            if (lightStatusBarAttr) {
                flag |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(flag);
            // The translucent flag is cleared and system-bar backgrounds are enabled. The platform
            // only honours setStatusBarColor when the window draws its own bar backgrounds.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lollipop up to Marshmallow has no light-status-bar flag, so only the fullscreen
            // layout and a transparent color are applied.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(context.getResources().getColor(android.R.color.transparent));
        }
    }

    public static void applyWindowV2(@NonNull Context context, @NonNull Window window) {
        int flag = View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | SYSTEM_UI_FLAG_IMMERSIVE_GESTURE_ISOLATED;

        // The new flags are OR-ed into the decor view's current flags, so bits set earlier are
        // kept. The screen is also held on while this window is visible.
        window.getDecorView().setSystemUiVisibility( flag | window.getDecorView().getSystemUiVisibility());

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void applyWindowV3(@NonNull Context context, @NonNull Window window) {
        int flag = View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | SYSTEM_UI_FLAG_IMMERSIVE_GESTURE_ISOLATED;

        // Replaces the decor view's flags instead of merging them. Compared with applyWindowV2 it
        // leaves out LAYOUT_HIDE_NAVIGATION and does not keep the screen on.
        window.getDecorView().setSystemUiVisibility(flag);
    }

    public static void fullScreenImmersive(View view, Window window) {
        // The starting flags come from the window's decor view, but the merged result is applied
        // to the given view.
        int uiOptions = window.getDecorView().getSystemUiVisibility();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | SYSTEM_UI_FLAG_IMMERSIVE_GESTURE_ISOLATED;

        uiOptions |= flags;
        view.setSystemUiVisibility(uiOptions);
    }

    /**
     * 设置小米黑字图标
     */

    public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean darkmode) {
        // Reads a static flag value from a vendor LayoutParams class and passes it to the window's
        // setExtraFlags method. It returns true on success. It returns false when any reflective
        // step throws, for example when the class is absent.
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            int darkModeFlag;
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");

            // The field is static, so the object passed to getInt is not used for the lookup.
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // The flag is passed as the mask, so only that bit changes: it is set when darkmode is
            // true and cleared when it is false.
            extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Unwraps ContextWrapper base contexts recursively until an Activity is found. It returns null
     * when the chain ends at another Context type. A null context anywhere along the chain throws
     * NullPointerException through checkNonNull.
     */
    public static Activity getContextWrapper(Context ctx) {
        Context context = checkNonNull(ctx);
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return getContextWrapper(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    private static <T> T checkNonNull(T obj) {
        if (obj == null) {
            throw new NullPointerException("target null,may permission denied!");
        }
        return obj;
    }

}
