/*
 * Startup hook that, when ProcessUtils.checkProcess accepts the application, registers
 * per-activity watermarking through a new WaterMarkManager and returns true, and otherwise returns
 * false and registers nothing.
 */
package com.meituan.grocery.logistics.watermark;

import android.app.Application;

import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.service.initial.InitializerInterface;
import com.sankuai.common.utils.ProcessUtils;

public class WaterMarkInitializer implements InitializerInterface {

    private static final String TAG = "WaterMarkInitializer";

    @Override
    public boolean init(Application application) {

        if (!ProcessUtils.checkProcess(application)) {
            return false;
        }
        AppLogger.info(TAG, "watermark module init");
        new WaterMarkManager().attachWaterMarks();
        return true;
    }
}
