package com.sankuai.meituan.player.vodlibrary.device;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

/**
 * Display and memory figures of the device, reported once with the playback statistics.
 */
public class DeviceInfoHelper {

    private static Display display(Context context) {
        DisplayManager manager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        return manager == null ? null : manager.getDisplay(Display.DEFAULT_DISPLAY);
    }

    /** Whether the screen can show HDR video. */
    public static boolean getHdrInfo(Context context) {
        Display display = display(context);
        if (display == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        Display.HdrCapabilities hdr = display.getHdrCapabilities();
        return hdr != null && hdr.getSupportedHdrTypes().length > 0;
    }

    public static float getRefreshRate(Context context) {
        Display display = display(context);
        return display == null ? 0 : display.getRefreshRate();
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /** Total RAM in bytes. */
    public static long getTotalRam(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info.totalMem;
    }
}
