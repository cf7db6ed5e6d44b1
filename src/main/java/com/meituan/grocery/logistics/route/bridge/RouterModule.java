package com.meituan.grocery.logistics.route.bridge;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.meituan.grocery.logistics.route.RouterHelper;

/**
 * Lets RN pages open app URLs through the app router.
 */
public class RouterModule extends ReactContextBaseJavaModule {

    public RouterModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RouterModule";
    }

    @ReactMethod
    public void openUrl(String url) {
        Activity activity = getCurrentActivity();
        Context context = activity != null ? activity : getReactApplicationContext();
        RouterHelper.openUrl(context, url);
    }
}
