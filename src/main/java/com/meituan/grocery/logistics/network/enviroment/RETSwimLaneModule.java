/*
 * React Native module named "RETSwimLane" that maps a host URL for script code. In development
 * builds the URL goes through NetEnvironmentHelper.rewriteUrl; in other builds it is returned as
 * given. getSwimLaneSafely reads the URL from an option map and resolves with a map holding the
 * result under "url".
 */
package com.meituan.grocery.logistics.network.enviroment;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.meituan.grocery.logistics.base.config.AppBuildConfig;

import javax.annotation.Nonnull;

public class RETSwimLaneModule extends ReactContextBaseJavaModule {
    public RETSwimLaneModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nonnull
    @Override
    public String getName() {
        return "RETSwimLane";
    }

    @ReactMethod
    public void getSwimLane(String hostUrl, Promise promise) {
        String ruleUrl;
        if (AppBuildConfig.isDevBuild()) {
            ruleUrl = getRuleUrl(hostUrl);
        } else {
            ruleUrl = hostUrl;
        }
        promise.resolve(ruleUrl);
    }

    @ReactMethod
    public void getSwimLaneSafely(ReadableMap option, Promise promise) {
        // A null option or a missing "hostUrl" key leaves the empty string. Unlike in
        // EnvironmentModule, that empty value is still resolved rather than rejected.
        String hostUrl = "";
        if (option != null && option.hasKey("hostUrl")){
            hostUrl = option.getString("hostUrl");
        }
        String ruleUrl;
        if (AppBuildConfig.isDevBuild()) {
            ruleUrl = getRuleUrl(hostUrl);
        } else {
            ruleUrl = hostUrl;
        }
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("url",ruleUrl);
        promise.resolve(writableMap);
    }

    public static String getRuleUrl(String prodUrl) {
        return NetEnvironmentHelper.rewriteUrl(prodUrl);
    }
}
