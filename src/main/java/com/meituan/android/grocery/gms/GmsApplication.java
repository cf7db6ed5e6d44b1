/*
 * Runs the app's startup when it is created. It installs a provider and pre-initializes modules
 * from the module_config XML with a build-info adapter backed by BuildInfo. It then registers
 * LifecycleManager for activity callbacks, picks the initializer from the policy-agreement check,
 * and finally records "app_create".
 */
package com.meituan.android.grocery.gms;

import com.meituan.android.aurora.AuroraApplication;
import com.meituan.grocery.logistics.base.config.AppBuildInfo;
import com.meituan.grocery.logistics.initializer.XmsInitializer;
import com.meituan.grocery.logistics.monitor.crash.CrashInitializer;
import com.meituan.android.grocery.gms.policy.UserPolicyHelper;
import com.sankuai.meituan.Lifecycle.LifecycleManager;

public class GmsApplication extends AuroraApplication<GmsApplication> {
    @Override
    protected void onAppCreate() {
        com.meituan.android.mmpaas.MmpaasProvider.install();
        // preInit runs before the agreement check, so the build info is handed over before either
        // XmsInitializer.init or CrashInitializer.init is called.
        XmsInitializer.preInit(this, R.xml.module_config, new AppBuildInfo() {
            @Override
            public boolean isDevBuildVariants() {
                // FLAVOR is "prod64", which does not contain "st", so this build reports false;
                // only a flavor string containing "st" would report a dev variant.
                return BuildInfo.FLAVOR.contains("st");
            }

            @Override
            public String getApplicationName() {
                return GmsApplication.this.getString(R.string.app_name);
            }

            @Override
            public int getVersionCode() {
                return BuildInfo.VERSION_CODE;
            }

            @Override
            public boolean isBuildConfigDebug() {
                return BuildInfo.DEBUG;
            }

            @Override
            public String getVersionName() {
                return BuildInfo.VERSION_NAME;
            }
        });
        // app foreground/background/destroy for LifecycleManager's listeners
        registerActivityLifecycleCallbacks(LifecycleManager.getInstance());
        // 已同意隐私政策时完整初始化，否则只初始化崩溃监控
        if (UserPolicyHelper.hasAgreed()) {
            XmsInitializer.init(this);
        } else {
            CrashInitializer.init(this);
        }
        com.meituan.metrics.b_2.a().a("app_create");
    }
}
