// Stand-in for the MRN container's app facts (host, not rebuilt): the app id of the app's MRN config and the app's
// version name.
package com.meituan.android.mrn.utils;

import android.app.Application;

import com.meituan.android.mrn.app.MRNAppProvider;
import com.meituan.android.mrn.engine.MRNLauncher;

public class AppInfoUtils {
    public static int getAppId() {
        MRNLauncher launcher = MRNLauncher.getLauncher();
        return launcher == null || launcher.getConfig() == null ? 0 : launcher.getConfig().getAppId();
    }

    public static String getAppVersion() {
        Application app = MRNAppProvider.getApplication();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
