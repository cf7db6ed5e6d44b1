/*
 * Resolves notification icon resources and an icon colour from the first KeepAliveConfig service
 * found through the service loader. When no service is registered, it falls back to the platform
 * default app icon and a platform colour. Each getter looks the service list up again on every
 * call, so nothing is kept between calls.
 */
package com.meituan.grocery.logistics.keepalive.serviceloader;

import android.os.Build;

import com.meituan.grocery.logistics.jservice.keepalive.KeepAliveConfig;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;

public class KeepAliveIcons {

    public static int getSmallIcon() {
         List<KeepAliveConfig> lis = ServiceLoader.getServices(KeepAliveConfig.class, "");
        return lis != null && lis.size() > 0 ? lis.get(0).getSmallIcon() : android.R.drawable.sym_def_app_icon;
    }

    public static int getLargeIcon() {
        List<KeepAliveConfig> lis = ServiceLoader.getServices(KeepAliveConfig.class, "");
        return lis != null && lis.size() > 0 ? lis.get(0).getLargeIcon() : android.R.drawable.sym_def_app_icon;
    }

    public static int getIconColor() {
        List<KeepAliveConfig> lis = ServiceLoader.getServices(KeepAliveConfig.class, "");
        return lis != null && lis.size() > 0 ? lis.get(0).getIconColor() :
                getFallbackColor();
    }

    /**
     * Returns a colour resource id, not a colour value: white from API 21 (Lollipop) onward,
     * transparent before that.
     */
    private static int getFallbackColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return android.R.color.white;
        }
        return android.R.color.transparent;
    }

}
