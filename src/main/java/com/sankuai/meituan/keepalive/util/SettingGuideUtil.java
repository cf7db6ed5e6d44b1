/*
 * Filters the stored setting guides down to those whose problem is present on the device right
 * now. It reads device state once (battery-optimization whitelist, power-save mode, ring volume,
 * Wi-Fi sleep policy, charging), then keeps each guide whose settingCode check says so; guides
 * with any other code are always kept. Most states that cannot be read count as no problem, but an
 * unreadable ring volume counts as muted.
 */
package com.sankuai.meituan.keepalive.util;

import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import com.sankuai.meituan.keepalive.KeepAliveChecker;
import com.sankuai.meituan.keepalive.KeepAliveUtils;
import com.sankuai.meituan.keepalive.product.PowerConnectedReceiver;
import com.sankuai.meituan.keepalive.product.SettingGuide;

import java.util.ArrayList;
import java.util.List;

public class SettingGuideUtil {
    private static final String TAG = "GuideUtil";

    public static ArrayList<SettingGuide> getSettingGuides(Context context) {
        List<SettingGuide> guides = SettingGuideStore.getSettingGuides();
        Log.e(TAG, "---->>getSettingGuideList: "+guides );
        if (guides == null) {
            guides = new ArrayList<>();
        }

        //引导条目
        ArrayList<SettingGuide> list = new ArrayList<>();

        boolean ignoreBatteryOptimization = true;//是否加入电池优化白名单
        boolean powerSaveModeOn = false;//是否开启省电模式

        boolean phoneMute = false;//手机手动静音

        boolean keepWifi = false;//锁屏时保持wifi

        boolean enableKeepAlive = false;
        boolean doNotDisturbAccessGranted = false;

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Charging comes from PowerConnectedReceiver.isPowerConnected(), not from PowerManager.
        boolean isCharging = PowerConnectedReceiver.isPowerConnected();

        if (powerManager != null) {
            try {
                // Battery-optimization exemption exists from API 23 (M) and power-save mode from
                // API 21; older devices count as exempt and as not in power save.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ignoreBatteryOptimization = powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
                } else {
                    ignoreBatteryOptimization = true;
                }

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    powerSaveModeOn = powerManager.isPowerSaveMode();
                }else{
                    powerSaveModeOn = false;
                }
            }catch (Exception e){
                KeepAliveUtils.logException(e);
                powerSaveModeOn = false;
            }
        }else{
            ignoreBatteryOptimization = true; //兜底，系统服务获取不到时视为已加入白名单
            powerSaveModeOn = false;
        }

        phoneMute = !hasRingVolume(context.getApplicationContext());

        try {
            // Only WIFI_SLEEP_POLICY_NEVER counts as keeping Wi-Fi; a missing setting is treated
            // as no problem.
            int status = Settings.System.getInt(context.getContentResolver(), Settings.System.WIFI_SLEEP_POLICY);
            keepWifi = status == Settings.System.WIFI_SLEEP_POLICY_NEVER;
        } catch (Settings.SettingNotFoundException e) {//无线网络KEY不存在时，视为不存在此问题
            KeepAliveUtils.logException(e);
            keepWifi = true;
        }

        //过滤item
        for (SettingGuide guide : guides) {
            boolean isAdd = true;

            // Each known code is tied to one condition. The keep-alive ("110") and do-not-disturb
            // ("113") checks run inside the loop, once per matching guide, and not at all when no
            // guide has that code.
            if ("100".equals(guide.settingCode)) {
                isAdd = !ignoreBatteryOptimization;
            } else if ("101".equals(guide.settingCode)) {
                isAdd = powerSaveModeOn;
            } else if ("107".equals(guide.settingCode)) {
                isAdd = phoneMute;
            } else if ("109".equals(guide.settingCode)) {
                isAdd = isCharging;
            } else if ("102".equals(guide.settingCode)) {
                isAdd = !keepWifi;
            } else if ("110".equals(guide.settingCode)) {
                enableKeepAlive = isKeepAliveEnabled(context);
                isAdd = !enableKeepAlive;
            } else if ("113".equals(guide.settingCode)) {
                doNotDisturbAccessGranted = isDoNotDisturbAccessGranted(context);
                isAdd = !doNotDisturbAccessGranted;
            }

            if (isAdd) {
                list.add(guide);
            }
        }

        // The stored list stays whole, so a guide filtered out now shows again once its problem is.
        return list;
    }

    /**
     * 是否打开铃声
     *
     * @param context
     * @return
     */
    public static boolean hasRingVolume(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int volume = 0;
        if (am != null) {
            try {
                // Volume stays 0 if the service is missing or throws, which the caller reads as
                // the phone being muted.
                volume = am.getStreamVolume(AudioManager.STREAM_RING);
            } catch (Exception e) {
                KeepAliveUtils.logException(e);
            }
        }

        return volume > 0;
    }

    /**
     * 是否已开启保活
     *
     * @param context
     * @return
     */
    public static boolean isKeepAliveEnabled(Context context) {
        // A null context counts as enabled, so the caller drops the guide.
        if (context == null) {
            return true;
        }
        KeepAliveChecker.check(context, true);
        return KeepAliveChecker.isEnabled(context);
    }

    /**
     * 是否开启勿扰权限
     *
     * @param context
     * @return
     */
    public static boolean isDoNotDisturbAccessGranted(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return false;
        }
        try {
            // Below API 24 (N), and on any exception, access counts as granted; only a missing
            // NotificationManager counts as not granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return manager.isNotificationPolicyAccessGranted();
            } else {
                return true;
            }
        } catch (Exception e) {
            KeepAliveUtils.logException(e);
        }
        return true;
    }
}
