/*
 * In the main process only, reads the app name, dim type and biz name from AppConfig under the
 * mrn_gray module. It builds a GrayBundleConfiguration from them and hands it to
 * GrayBundleConfigController.init. RunningBundleListener is registered afterwards in every
 * process, and init reports success whether or not the configuration was started.
 */
package com.meituan.grocery.logistics.mrn_gray;

import android.app.Application;

import com.meituan.grocery.logistics.base.config.AppConfig;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.service.initial.InitializerInterface;
import com.sankuai.common.utils.ProcessUtils;
import com.meituan.grocery.logistics.mrn_gray.Listener.RunningBundleListener;
import com.meituan.grocery.logistics.mrn_gray.utils.DimTypeUtils;

public class MrnGrayInitializer implements InitializerInterface {
    private static final String TAG = "MrnGrayInitializer";

    private static final String MODULE_NAME = "mrn_gray";
    private static final String KEY_APP_NAME = "app_name";
    private static final String KEY_DIM_TYPE = "dim_type";
    private static final String KEY_BIZ_NAME = "biz_name";

    @Override
    public boolean init(Application application) {
        initGrayConfig(application);
        // Runs even when initGrayConfig returned early, for example in a non-main process or with
        // an invalid configuration.
        RunningBundleListener.register(application);
        return true;
    }

    private void initGrayConfig(Application application) {
        if (!ProcessUtils.isMainProcess(application)) {
            return;
        }

        String appName = AppConfig.getString(MODULE_NAME, KEY_APP_NAME);
        int dimType = AppConfig.getInt(MODULE_NAME, KEY_DIM_TYPE);
        // A non-negative result from DimTypeUtils.getDimType replaces the configured value. A
        // configured 1 with a result of 2 gives 2, while a result of -1 keeps 1.
        int cachedDimType = DimTypeUtils.getDimType(dimType);
        if (cachedDimType >= 0) {
            dimType = cachedDimType;
        }
        String bizName = AppConfig.getString(MODULE_NAME, KEY_BIZ_NAME);
        AppLogger.info(TAG, "initGrayConfig, appName: " + appName + ", dimType: " + dimType + ", bizName: " + bizName);

        // build() returns null when dimType is negative or appName is empty; the gray config is
        // then not started, and the later initializers still run.
        GrayBundleConfiguration configuration = new GrayBundleConfiguration.Builder()
                .setAppName(appName)
                .setBizName(bizName)
                .setDimType(dimType)
                .setUseLocalCache(true)
                .build();
        if (configuration == null) {
            return;
        }

        // configuration is non-null here, so init does not throw its IllegalArgumentException.
        GrayBundleConfigController.getInstance().init(configuration);
    }
}
