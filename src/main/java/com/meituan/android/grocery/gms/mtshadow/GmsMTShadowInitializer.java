/*
 * Sets up MTShadowManager at startup: initRaptor runs first, then init with a user info callback
 * and the dev build flag. Unlike the screenshot initializer, it has no main-process check and
 * always returns true.
 */
package com.meituan.android.grocery.gms.mtshadow;

import android.app.Application;

import com.meituan.grocery.logistics.base.config.AppBuildConfig;
import com.meituan.grocery.logistics.base.service.initial.InitializerInterface;
import com.meituan.mtshadow.MTShadowManager;
import com.meituan.mtshadow.UserInfoCallback;

public class GmsMTShadowInitializer implements InitializerInterface {

    @Override
    public boolean init(Application application) {
        MTShadowManager.initRaptor(application, 339);
        MTShadowManager.init(application, new UserInfoCallback() {
            @Override
            public String getBusiniessId() {
                return "grocery_gms";
            }

            @Override
            public String getCityId() {
                return "";
            }
        }, AppBuildConfig.isDevBuild());
        return true;
    }
}
