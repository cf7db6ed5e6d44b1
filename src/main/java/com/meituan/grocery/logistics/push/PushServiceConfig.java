/*
 * Supplies the push SDK with device, app and notification settings, each read on demand from build
 * config, device utilities or PushConfig.
 */
package com.meituan.grocery.logistics.push;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dianping.base.push.pushservice.PushOptions;
import com.meituan.grocery.logistics.base.config.AppBuildConfig;
import com.meituan.grocery.logistics.base.utils.DeviceUtils;

/**
 * 消息推送配置
 */
public class PushServiceConfig extends PushOptions {

    /**
     * Kept only so that the MAC address can be looked up.
     */
    private Context context;

    public PushServiceConfig(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public boolean isDebug() {
        return AppBuildConfig.isDevBuild();
    }

    @Override
    public String getDeviceId() {
        return DeviceUtils.getDeviceId();
    }

    @Override
    public String getMacAddress() {
        String macAddress = DeviceUtils.getMacAddress2(context);
        // When the MAC address lookup returns null or an empty string, the fixed value "1" is
        // returned.
        if (!TextUtils.isEmpty(macAddress)) {
            return macAddress;
        }
        return "1";
    }

    @Override
    public String getAppName() {
        return AppBuildConfig.getApplicationName();
    }

    @Override
    public String getNotificationUrl() {
        return PushConfig.getNotificationUrl();
    }

    /**
     * Returns 0 on API 21 and above; older versions get PushConfig.getBadgeNumber(), which is -1
     * when no receiver is loaded.
     */
    @Override
    public int getLegacyNotificationIcon() {
        // Android 5.0 及以上返回 0
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return 0;
        } else {
            return PushConfig.getBadgeNumber();
        }
    }

    @Override
    public int getNotificationIcon() {
        // Returns whatever MessageDispatcher reports as the badge count.
        return PushConfig.getBadgeNumber();
    }

    @Override
    public int getNotificationSmallIcon() {
        return PushConfig.getBadgeNumber();
    }

    @Override
    public int getNotificationColor() {
        // Returns a color resource id: white on API 21 and above, transparent on older versions.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return android.R.color.white;
        } else {
            return android.R.color.transparent;
        }
    }

}
