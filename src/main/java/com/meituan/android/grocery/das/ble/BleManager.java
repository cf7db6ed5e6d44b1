package com.meituan.android.grocery.das.ble;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import javax.annotation.Nonnull;

/**
 * The React Native BLE module that the "das-ble" package creates. It hands its application context to
 * the BLE operations ({@link BleOperation} reads it from {@link BleContextHolder}). The tree names none
 * of the module's JS methods and holds no operation that would carry them, so it exposes none.
 */
public class BleManager extends ReactContextBaseJavaModule {

    public BleManager(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        BleContextHolder.appContext = reactContext.getApplicationContext();
    }

    @Nonnull
    @Override
    public String getName() {
        return "BleManager";
    }
}
