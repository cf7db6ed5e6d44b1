/*
 * Startup hook that sets up the web container in the accepted process and registers the scanQRCode
 * JS handler. Without a WebConfigProvider under "web-config" it initializes WebManager, builds the
 * container setup from local parts and runs initKnb; otherwise it passes the provider's adapter
 * and config.
 */
package com.meituan.grocery.logistics.web;

import android.app.Application;
import android.content.Context;

import com.dianping.titans.js.JsHandlerFactory;
import com.meituan.grocery.logistics.base.config.AppBuildConfig;
import com.meituan.grocery.logistics.base.config.AppConfig;
import com.meituan.grocery.logistics.base.service.initial.InitializerInterface;
import com.sankuai.common.utils.ProcessUtils;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.web.adapter.WebConfigProvider;
import com.meituan.grocery.logistics.web.bridge.JsBridgePerformer;
import com.meituan.grocery.logistics.web.enviroment.WebEnvironment;
import com.meituan.grocery.logistics.web.enviroment.WebWhitelist;
import com.meituan.grocery.logistics.web.handler.ScanCodeJsHandler;
import com.sankuai.meituan.android.knb.f_2;
import com.sankuai.meituan.android.knb.w;

public class WebInitializer implements InitializerInterface {

    /**
     * Config groups and keys; the two sankuai keys name the same entries WebManager reads.
     */
    public static final String APP_CONFIG_GROUP = "app";
    public static final String WEB_CONFIG_GROUP = "web";
    public static final String APP_ID_KEY = "app_id";
    public static final String SANKUAI_APP_ID_DEV_KEY = "sankuai_app_id_dev";
    public static final String SANKUAI_APP_ID_KEY = "sankuai_app_id";

    private static final String TAG = "WebInitializer";

    @Override
    public boolean init(Application application) {
        if (!ProcessUtils.checkProcess(application)) {
            return false;
        }

        WebConfigProvider configProvider =
                ServiceLoaderUtil.getService(WebConfigProvider.class, "web-config");

        if (configProvider == null) {
            // Only this branch initializes WebManager; with a provider, nothing in this method
            // does.
            WebManager.getInstance().init();
            WebEnvironment environment = new WebEnvironment();
            // Both branches read the app id as an int from the app group.
            w.a(
                    application,
                    new WebWhitelist(),
                    new com.sankuai.meituan.android.knb.impl.a_2(),
                    new JsBridgePerformer(),
                    application.getPackageName(),
                    AppConfig.getInt(APP_CONFIG_GROUP, APP_ID_KEY),
                    environment);
            w.b(AppBuildConfig.isDevBuild());
            initKnb(application);
        } else {
            com.dianping.titansadapter.a_2 titansAdapter = configProvider.getAdapter();
            w.a_2 knbConfig = configProvider.getKnbConfig();
            w.a(
                    application,
                    titansAdapter,
                    application.getPackageName(),
                    AppConfig.getInt(APP_CONFIG_GROUP, APP_ID_KEY),
                    knbConfig);
        }

        // Runs on both branches, after the container setup.
        JsHandlerFactory.registerJsHandler("scanQRCode", ScanCodeJsHandler.class);
        return true;
    }

    private void initKnb(Context context) {
        // Passes the web-group app id string, using the dev key on dev builds, then the context.
        f_2.a(
                AppConfig.getString(
                        WEB_CONFIG_GROUP,
                        AppBuildConfig.isDevBuild() ? SANKUAI_APP_ID_DEV_KEY : SANKUAI_APP_ID_KEY));
        f_2.a(context);
    }
}
