/*
 * Starts badge collection by handing b_2.a an info provider and a j configuration. Each comes from
 * a BadgeAdapter service registered as badge-config when one exists, and from local defaults
 * otherwise.
 */
package com.meituan.grocery.logistics.monitor.badge;

import android.app.Application;

import com.meituan.android.common.badge.b_2;
import com.meituan.android.common.badge.c_2;
import com.meituan.android.common.badge.j;
import com.meituan.grocery.logistics.base.config.AppBuildConfig;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.monitor.adapter.BadgeAdapter;

public class BadgeInitializer {

    /**
     * 初始化Badge信息采集
     */
    public static void init(Application app) {
        b_2.a(app, createInfoProvider(app), getBadgeConfig());
    }

    public static c_2 createInfoProvider(Application app) {
        // The adapter is looked up separately here and in getBadgeConfig, so the provider and the
        // configuration each come from it only if the lookup succeeds at that call.
        BadgeAdapter adapter = ServiceLoaderUtil.getService(BadgeAdapter.class, "badge-config");
        if (adapter != null) {
            return adapter.getBadgeCore();
        }
        return new BadgeInfoProvider(app);
    }

    public static j getBadgeConfig() {
        BadgeAdapter adapter = ServiceLoaderUtil.getService(BadgeAdapter.class, "badge-config");
        if (adapter != null) {
            return adapter.getBadgeCallback();
        }
        return createDefaultConfig();
    }

    /**
     * 默认配置: dev 构建使用级别 1, 其余使用级别 3
     */
    public static j createDefaultConfig() {
        // Both builder arguments follow isDevBuild: a dev build passes 1 and true, and any other
        // build passes 3 and false.
        return new j.a_2()
                .c(AppBuildConfig.isDevBuild() ? 1 : 3)
                .a(AppBuildConfig.isDevBuild())
                .a();
    }

}
