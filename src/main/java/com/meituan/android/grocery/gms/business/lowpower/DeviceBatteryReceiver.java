/*
 * Handles battery-change broadcasts: it logs the level as a percentage and, at or below 20%, shows
 * a LowPowerWarningDialog over the resumed activity when that activity is an AppCompatActivity.
 * The last dialog is kept in a field, so no second dialog is shown while that one is still
 * visible.
 */
package com.meituan.android.grocery.gms.business.lowpower;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.utils.lifecycle.ApplicationStatusHelper;

/**
 *监听电池电量变化
 */

public class DeviceBatteryReceiver extends BroadcastReceiver {

    private static final String TAG = "DeviceBatteryReceiver";

    private LowPowerWarningDialog warningDialog;

    /**
     * 低电量提示
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        //判断它是否是关于电量的广播
        if(Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())){
            //获取到当前电量的同时，并获取到了电量的最大值，就可以计算出剩余电量的百分比
            Bundle dataBundle = intent.getExtras();
            //电池最大容量
            int totalPower = dataBundle.getInt(BatteryManager.EXTRA_SCALE);
            //当前电量
            int currentPower = dataBundle.getInt(BatteryManager.EXTRA_LEVEL);
            // Integer arithmetic truncates the percentage. For example, level 37 at scale 100 logs
            // 37%, and level 1 at scale 3 logs 33%.
            AppLogger.info(TAG, "current power level：" + (currentPower * 100 / totalPower) + "%" + "  ");

            //电量下降到20%提示
            if (currentPower * 1.0 / totalPower <= 0.2) {
                // Battery broadcasts keep arriving as the level changes, so without this check
                // every broadcast below the threshold would stack another dialog.
                if (warningDialog != null && warningDialog.isVisible()) {
                    return;
                }
                // Replaces the field before it is known whether an activity is available; if none
                // is, this dialog is never shown, and the next broadcast builds another.
                warningDialog = new LowPowerWarningDialog();
                Activity activity = ApplicationStatusHelper.getInstance().getResumedActivity();
                if (activity != null && activity instanceof AppCompatActivity) {
                    AppCompatActivity dlgAct = (AppCompatActivity) activity;
                    warningDialog.show(dlgAct.getSupportFragmentManager(), TAG);
                }
            }
        }
    }
}
