/*
 * React Native native module, exposed to script code as XMSHornModule, that registers for a Horn
 * config type and returns its value through a promise. registerType checks the argument map and
 * may switch on Horn debug mode for the type. It then hands Horn.register a callback that settles
 * the promise.
 */
package com.meituan.grocery.logistics.horn;

import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.meituan.android.common.horn.Horn;
import com.meituan.grocery.logistics.base.config.AppContext;

import javax.annotation.Nonnull;

/**
 * 提供horn的注册方法，供mrn调用
 *
 */
public class XMSHornModule extends ReactContextBaseJavaModule {
    private static final String KEY_TYPE = "type";
    private static final String KEY_RESULT = "result";
    private static final String KEY_DEBUG = "debug";

    public XMSHornModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }


    @Nonnull
    @Override
    public String getName() {
        return "XMSHornModule";
    }

    @ReactMethod
    public void registerType(ReadableMap jsMap, Promise promise) {
        // Every rejection in this method uses code "-99"; only the message tells the causes apart.
        if (jsMap == null) {
            promise.reject("-99", "jsMap is null");
            return;
        }
        // Checking hasKey before getString avoids reading an absent key; an empty type string is
        // rejected the same as a missing one.
        if (!jsMap.hasKey(KEY_TYPE) || TextUtils.isEmpty(jsMap.getString(KEY_TYPE))) {
            promise.reject("-99", "type can not be null");
            return;
        }
        String type = jsMap.getString(KEY_TYPE);
        // debug is optional; a missing key or false leaves debug mode off, and debug mode is
        // turned on before registering so it applies to this type.
        if (jsMap.hasKey(KEY_DEBUG) && jsMap.getBoolean(KEY_DEBUG)) {
            Horn.debug(AppContext.getApplication(), type, true);
        }
        // The promise is settled from the Horn callback. A disabled type rejects; otherwise it
        // resolves with {"result": result}.
        Horn.register(type, (enable, result) -> {
            if (!enable) {
                promise.reject("-99", "horn type is not enable");
                return;
            }
            WritableMap writableMap = Arguments.createMap();
            writableMap.putString(KEY_RESULT, result);
            promise.resolve(writableMap);
        });
    }
}
