/*
 * Exposes upgrade checks to React Native JavaScript as the native module CheckUpdateModule. Both
 * methods need a current activity and run UpgradeChecker.checkUpgrade. They resolve the promise
 * with a map that holds only the result message, so failures, cancels and downloads also resolve,
 * and they reject only when no activity is present. checkUpdate always runs a manual check, while
 * checkUpdateSafely takes isManual from its params and shows toasts only for manual checks.
 */
package com.meituan.grocery.logistics.upgrade.modules;

import android.app.Activity;
import android.widget.Toast;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.utils.ToastUtils;
import com.meituan.grocery.logistics.upgrade.checker.UpgradeChecker;

import javax.annotation.Nonnull;

/**
 * @description: 检查更新
 */
public class CheckUpdateModule extends ReactContextBaseJavaModule {

    private static final String TAG = "CheckUpdateModule";

    /**
     * Matches UpgradeChecker.RESULT_UP_TO_DATE (1) and decides when the up-to-date toast is shown.
     */
    private static final int code_success = 1;

    public CheckUpdateModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nonnull
    @Override
    public String getName() {
        return "CheckUpdateModule";
    }

    @ReactMethod
    public void checkUpdate(final Promise promise) {
        AppLogger.info(TAG, "checkUpdate native");
        Activity activity = getCurrentActivity();
        if (activity != null) {
            UpgradeChecker.checkUpgrade(true, (result, errorMsg) -> {
                WritableMap response = Arguments.createMap();
                response.putString("message", errorMsg);

                // Shows the toast only for up to date; the other results resolve silently with
                // their message.
                if (result == code_success) {
                    ToastUtils.showShort(AppContext.getApplication(), "当前应用已是最新版本");
                }
                promise.resolve(response);
            });
        } else {
            promise.reject(new Exception("no activity"));
            Toast.makeText(AppContext.getApplication(), "检查更新失败", Toast.LENGTH_SHORT).show();
        }
    }

    @ReactMethod
    public void checkUpdateSafely(ReadableMap params, final Promise promise) {
        AppLogger.info(TAG, "checkUpdateSafely native");
        boolean isManual = false;
        // A null map, a missing key or a false value all give a non-manual check.
        if (params != null && params.hasKey("isManual") && params.getBoolean("isManual")) {
            isManual = true;
        }

        final boolean finalIsManual = isManual;
        Activity activity = getCurrentActivity();
        if (activity != null) {
            UpgradeChecker.checkUpgrade(finalIsManual, (result, errorMsg) -> {
                WritableMap response = Arguments.createMap();
                response.putString("message", errorMsg);

                if (finalIsManual && result == code_success) {
                    ToastUtils.showShort(AppContext.getApplication(), "当前应用已是最新版本");
                }
                promise.resolve(response);
            });
        } else {
            // Unlike checkUpdate, rejects with code "-1" and shows the failure toast only for
            // manual checks.
            promise.reject("-1", "no activity", new Exception("no activity"));
            if (finalIsManual) {
                Toast.makeText(AppContext.getApplication(), "检查更新失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
