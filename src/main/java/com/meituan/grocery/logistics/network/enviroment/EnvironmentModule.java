/*
 * React Native module, exposed to JavaScript as "RETEnvironment". It rewrites a production URL
 * through NetEnvironmentHelper, reports whether the build is a development build, and opens the
 * system app-details settings page. Each operation comes in two forms: a plain one using bare
 * values, and a "Safely" one that takes a ReadableMap option and resolves with a WritableMap.
 * Every method answers through the Promise passed in. The URL methods reject with code "-1" on an
 * empty URL.
 */
package com.meituan.grocery.logistics.network.enviroment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.meituan.grocery.logistics.base.config.AppBuildConfig;
import com.meituan.grocery.logistics.base.log.AppLogger;

public class EnvironmentModule extends ReactContextBaseJavaModule {

    private static final String TAG = "EnvironmentModule";

    public EnvironmentModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RETEnvironment";
    }

    @ReactMethod
    @Deprecated
    public void convertBaseUrl(String prodUrl,Promise promise){
        // The result is the mock URL from the debug service, or the input unchanged when no
        // service is loaded.
        if(TextUtils.isEmpty(prodUrl)){
            promise.reject("-1","prodUrl can not be empty");
        }else{
            String baseUrl = NetEnvironmentHelper.rewriteUrl(prodUrl);
            promise.resolve(baseUrl);
        }
    }

    @ReactMethod
    @Deprecated
    public void convertBaseUrlSafely(ReadableMap option,Promise promise){
        // Starts empty, so a null option or a missing "prodUrl" key leads to the same rejection as
        // an empty value.
        String prodUrl = "";
        if (option != null && option.hasKey("prodUrl")){
            prodUrl = option.getString("prodUrl");
        }
        if(TextUtils.isEmpty(prodUrl)){
            promise.reject("-1","prodUrl can not be empty");
        }else{
            String baseUrl = NetEnvironmentHelper.rewriteUrl(prodUrl);
            WritableMap writableMap = Arguments.createMap();
            writableMap.putString("baseUrl",baseUrl);
            promise.resolve(writableMap);
        }
    }

    @ReactMethod
    @Deprecated
    public void isDevBuildVariants(Promise promise) {
        promise.resolve(AppBuildConfig.isDevBuild());
    }

    @ReactMethod
    @Deprecated
    public void isDevBuildVariantsSafely(ReadableMap option, Promise promise) {
        WritableMap writableMap = Arguments.createMap();
        writableMap.putBoolean("result",AppBuildConfig.isDevBuild());
        promise.resolve(writableMap);
    }

    @ReactMethod
    public void openAppSetting(Promise promise) {
        Activity currentActivity = getCurrentActivity();

        // Falls back to the application context when no Activity is current. The intent carries
        // FLAG_ACTIVITY_NEW_TASK, which Android requires when starting from a non-Activity
        // context.
        ContextWrapper rootContext = currentActivity != null ? currentActivity : getReactApplicationContext();

        startApplicationSetting(rootContext);
        // Resolves true even if the settings screen failed to open, because
        // startApplicationSetting only logs that error.
        promise.resolve(true);

    }


    @ReactMethod
    public void openAppSettingSafely(ReadableMap option, Promise promise) {
        Activity currentActivity = getCurrentActivity();

        ContextWrapper rootContext = currentActivity != null ? currentActivity : getReactApplicationContext();

        startApplicationSetting(rootContext);
        WritableMap writableMap = Arguments.createMap();
        writableMap.putBoolean("result", true);
        promise.resolve(writableMap);
    }


    @SuppressWarnings("ConstantConditions")
    public void startApplicationSetting(Context context) {
        AppLogger.info(TAG, "startPermissionSetting");

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a "package:<name>" URI so the settings screen shows the details of this app's own
        // package.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            AppLogger.error(TAG, "startPermissionSetting throwable", e);
        }
    }

}
