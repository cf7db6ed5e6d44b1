/*
 * Steers camera exposure compensation from the brightness of decoded frames, acting only while
 * LightSensorListener reports the sensor covered and the static isEnabled switch is on. adjust
 * runs once per frame. It tallies dark and overbright frames. Once more than a second has passed
 * since the last change, a tally of three or more raises compensation by one step or cuts it by
 * four, and the new value is pushed to the CameraController.
 */
package com.meituan.android.edfu.mbar.util;

import android.util.Log;

import com.meituan.android.edfu.camerainterface.cameraDevice.CameraController;
import com.meituan.android.edfu.mbar.camera.decode.impl.DecodeInfo;

public class ExposureAdjuster {
    private int exposureCompensation = 0;

    private boolean isFirstRun = true; // 首次使用标志

    private long lastAdjustTime = 0; // 上一次调节的时间

    private int darkFrameCount = 0; // 计数偏暗帧
    // 曝光过量帧计数
    private int brightFrameCount = 0;

    public static boolean isEnabled;


    private static final String TAG = "i";
    public void adjust(DecodeInfo info, CameraController settings) {
        //如果光线传感器是遮挡状态 则使用补光灯 执行动态曝光调整
        if (!LightSensorListener.isCovered || !ExposureAdjuster.isEnabled) {
            return;
        }

        if (isFirstRun && settings != null) {
            // 首次初始化，读取现有的曝光补偿
            exposureCompensation = Math.max(settings.getMinExposureCompensation(),-4);
            isFirstRun = false;
        }
        // lastAdjustTime moves only when a change is made, so the first check always passes and
        // the tallies keep growing between changes.
        float elapsedTime = (float) (System.currentTimeMillis() - lastAdjustTime) / 1000; // 时间差（秒）
        if (info.brightness <= info.getDarkThreshold() && info.brightness > 0.0) {
            darkFrameCount++; // 增加偏暗帧计数器
        }

        if (info.brightness >= info.getBrightThreshold() && info.brightness > 0.0) {
            brightFrameCount++; // 增加曝光过量计数
        }

        Log.d(TAG, "\uD83D\uDC32 CurrentExposureCompensation " + exposureCompensation + "  codeBrightness " + info.brightness);

        if (elapsedTime > 1) {
            // 光线环境偏暗，增大曝光补偿
            if (darkFrameCount > 2) {

                darkFrameCount = 0; // 重置偏暗帧计数器
                lastAdjustTime = System.currentTimeMillis();
                exposureCompensation++;
                // Capped at 0, so from -1 a dark spell leaves 0, not 1.
                exposureCompensation = Math.min(0, exposureCompensation); // 限制范围

                if (settings != null) {
                    settings.setExposureCompensation(exposureCompensation);
                }

            }
            // 检查曝光过量
            if (brightFrameCount > 2) {
                brightFrameCount = 0;
                lastAdjustTime = System.currentTimeMillis();
                exposureCompensation -= 4; // 快速降低曝光补偿
                if (settings != null) {
                    // Floored at half the device minimum: with -12, a value of -3 minus 4 becomes
                    // -7 and is lifted to -6.
                    exposureCompensation = Math.max(settings.getMinExposureCompensation() / 2, exposureCompensation); // 限制范围
                    settings.setExposureCompensation(exposureCompensation);
                }

            }

        }

    }
}
