/*
 * Exposes a React Native method that clears the tracked native page stack and opens one route.
 * resetPageStack takes an optional "url" from the JS params and falls back to the landing route
 * when it is missing, null or empty. It hands the route to PageStackManager.resetToPage and always
 * resolves {success: true}, since the reset itself reports no result.
 */
package com.meituan.android.grocery.gms.page;

import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import javax.annotation.Nonnull;

/**
 * 页面栈清理 Module
 */
public class GMSPageStackModule extends ReactContextBaseJavaModule {

    public GMSPageStackModule(@Nonnull ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
    }

    @Nonnull
    @Override
    public String getName() {
        // JS code looks the module up by this name.
        return "GMSPageStackModule";
    }

    /** 重置页面栈 */
    @ReactMethod
    public void resetPageStack(ReadableMap params, Promise promise) {
        String url = "";
        if (params != null && params.hasKey("url")) {
            url = params.getString("url");
        }
        if (TextUtils.isEmpty(url)) {
            url =
                    "grocerygms://www.gms.com/mrn?mrn_biz=gms&mrn_entry=xms-landing&mrn_component=landing";
        }
        PageStackManager.getInstance().resetToPage(url);
        WritableMap writableMap = Arguments.createMap();
        writableMap.putBoolean("success", true);
        promise.resolve(writableMap);
    }
}
