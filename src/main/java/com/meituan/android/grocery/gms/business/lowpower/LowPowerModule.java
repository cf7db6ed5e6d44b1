/*
 * React Native native module that lets JS start and stop low-battery monitoring. Each method
 * forwards to the LowPowerManager singleton and then resolves the promise with an empty map, which
 * carries no result beyond success.
 */
package com.meituan.android.grocery.gms.business.lowpower;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import javax.annotation.Nonnull;

/**
 * 低电量模式监听
 */
public class LowPowerModule extends ReactContextBaseJavaModule {

    public LowPowerModule(@Nonnull ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
    }
    /**
     * jsb 调用 js->jsb
     * 开启低电量监听
     *
     * @param params args
     * @param promise a callback
     */
    @ReactMethod
    public void startPowerMonitoring(ReadableMap params, Promise promise){
       // The promise is resolved only after startMonitoring returns, so JS sees success once the
       // receiver is registered.
       LowPowerManager.getInstance().startMonitoring();
       promise.resolve(Arguments.createMap());
    }

    /**
     * jsb 调用 js->jsb
     * 关闭低电量监听
     *
     * @param params args
     * @param promise a callback
     */
    @ReactMethod
    public void stopPowerMonitoring(ReadableMap params, Promise promise){
        // Safe to call when monitoring is already off, because stopMonitoring returns early in
        // that case.
        LowPowerManager.getInstance().stopMonitoring();
        promise.resolve(Arguments.createMap());
    }

    @Nonnull
    @Override
    public String getName() {
        // JS finds the module under this string, so renaming it breaks every JS caller that uses
        // the old name.
        return "LowPowerModule";
    }
}
