/*
 * Exposes one promise-based method to React Native JavaScript, under the name returned by getName.
 * It asks MTShadowManager to sniff the environment for an action id and a bill id, then resolves
 * with the resulting string.
 */
package com.meituan.android.grocery.gms.mtshadow;

import android.support.annotation.Nullable;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.mtshadow.MTShadowManager;

import org.jetbrains.annotations.NotNull;

public class GMSMTShadowModule extends ReactContextBaseJavaModule {

    private static final String TAG = "GMSMTShadowModule";

    private static final String KEY_GMS_MTSHADOW_ACTION_ID = "key_gms_mtshadow_action_id";
    private static final String KEY_GMS_MTSHADOW_BILL_ID = "key_gms_mtshadow_bill_id";


    public GMSMTShadowModule(@NotNull ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
    }

    @ReactMethod
    public void getSniffEnv(@Nullable ReadableMap readableMap, Promise promise) {
        try {
            // Both ids default to empty strings, so a null map or a missing key still reaches
            // sniffEnv rather than failing.
            String actionId = "";
            String billId = "";
            if (readableMap != null) {
                AppLogger.info(TAG, "refreshGrayConfig, " + readableMap.toString());
                if (readableMap.hasKey(KEY_GMS_MTSHADOW_ACTION_ID)) {
                    actionId = readableMap.getString(KEY_GMS_MTSHADOW_ACTION_ID);
                }
                if (readableMap.hasKey(KEY_GMS_MTSHADOW_BILL_ID)) {
                    billId= readableMap.getString(KEY_GMS_MTSHADOW_BILL_ID);
                }
            }

            String env = MTShadowManager.sniffEnv(actionId, billId);
            AppLogger.info("MTShadow-sniffEnv", env);
            promise.resolve(env);
        } catch (Exception e) {
            AppLogger.error(TAG, e.getMessage());
            promise.reject(TAG, "");
        }
    }

    @NotNull
    @Override
    public String getName() {
        return TAG;
    }
}
