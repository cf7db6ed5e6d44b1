/*
 * Starts the screenshot config manager only in the app's main process, returning false elsewhere
 * and true once ScreenShotManager has been initialized.
 */
package com.meituan.android.grocery.gms.monitor.screenshot;

import android.app.Application;

import com.sankuai.common.utils.ProcessUtils;
import com.meituan.grocery.logistics.base.service.initial.InitializerInterface;

public class ScreenShotInitializer implements InitializerInterface {

    @Override
    public boolean init(Application application) {
        if (!ProcessUtils.isMainProcess(application)) {
            return false;
        }

        ScreenShotManager.getInstance().init();
        return true;
    }

}
