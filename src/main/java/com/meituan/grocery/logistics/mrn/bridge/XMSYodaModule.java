/*
 * Exposes to JavaScript a React Native bridge method that runs a YodaConfirm verification on the
 * currently resumed activity and reports the outcome through a Promise. startYodaConfirm first
 * checks the argument map and the resumed activity, and resolves early with a nonzero code when
 * either check fails. Otherwise it registers a listener whose three callbacks each fill one shared
 * WritableMap and resolve the promise with a ResultBuilder result. An optional UI config sub-map
 * is translated by getCustomerUIConfig into a JSONObject and registered before startConfirm is
 * called. Only an exception thrown while setting up or starting the confirmation rejects the
 * promise; every other outcome resolves with a code.
 */
package com.meituan.grocery.logistics.mrn.bridge;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.meituan.android.yoda.YodaConfirm;
import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.android.yoda.YodaUIConfigBuilder;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.utils.lifecycle.ApplicationStatusHelper;
import com.meituan.grocery.logistics.mrnservice.ResultBuilder;

import javax.annotation.Nonnull;

import org.json.JSONObject;

public class XMSYodaModule extends ReactContextBaseJavaModule {
    /**
     * TAG doubles as the module name returned by getName, so changing it changes the name
     * JavaScript uses to reach this module.
     */
    private static final String TAG = "XMSYodaModule";

    public XMSYodaModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void startYodaConfirm(ReadableMap arguments, final Promise promise) {
        // One builder serves every exit path; the listener callbacks below capture it and set
        // code, message and data on it before building.
        final ResultBuilder builder = new ResultBuilder();
        // A null map resolves rather than rejects, so callers find code 400 in the result instead
        // of an error.
        if (arguments == null) {
            builder.setCode(400);
            builder.setMsg("argument is null.");
            promise.resolve(builder.build());
            return;
        }
        String requestCode = arguments.getString(KEY_YODA_REQUEST_CODE);
        ReadableMap configMap = null;
        // The UI config is optional; without the key, configMap stays null and no business UI
        // config is registered.
        if (arguments.hasKey(KEY_YODA_UI_CONFIG)) {
            configMap = arguments.getMap(KEY_YODA_UI_CONFIG);
        }
        final WritableMap data = Arguments.createMap();

        // The host screen comes from ApplicationStatusHelper rather than the React context, and a
        // missing one resolves with code -100.
        Activity currentActivity = ApplicationStatusHelper.getInstance().getResumedActivity();
        if (currentActivity == null) {
            builder.setCode(-100);
            builder.setMsg("resumedActivity is null.");
            promise.resolve(builder.build());
            return;
        }

        // YodaConfirm.getInstance takes a FragmentActivity, so any other activity type resolves
        // with code -200 before the cast below could fail.
        if (!(currentActivity instanceof FragmentActivity)) {
            builder.setCode(-200);
            builder.setMsg("resumedActivity is not a FragmentActivity instance.");
            promise.resolve(builder.build());
            return;
        }

        AppLogger.info(TAG, "startYodaConfirm.");

        try {
            // The callbacks resolve with code 0 for a response, 1000 for a cancel and 500 for an
            // error, each putting the request code into data.
            YodaConfirm yodaConfirm = YodaConfirm.getInstance((FragmentActivity) currentActivity, new YodaResponseListener() {
                @Override
                public void onYodaResponse(String requestCode, String responseCode) {
                    data.putString(KEY_YODA_REQUEST_CODE, requestCode);
                    data.putString(KEY_YODA_RESPONSE_CODE, responseCode);
                    promise.resolve(builder.setCode(0).setMsg("成功").setData(data).build());
                }

                @Override
                public void onCancel(String requestCode) {
                    data.putString(KEY_YODA_REQUEST_CODE, requestCode);
                    promise.resolve(builder.setCode(1000).setMsg("主动取消").setData(data).build());
                }

                @Override
                public void onError(String requestCode, com.meituan.android.yoda.retrofit.Error error) {
                    data.putString(KEY_YODA_REQUEST_CODE, requestCode);
                    if (error != null) {
                        // The error code is stored as a string, e.g. code 7 becomes "7", so every
                        // value placed in data is a string.
                        data.putString(KEY_YODA_ERROR_CODE, String.valueOf(error.code));
                        data.putString(KEY_YODA_ERROR_MSG, error.message);
                    }
                    // A null error still resolves with code 500, an empty message and only the
                    // request code in data.
                    promise.resolve(builder.setCode(500).setMsg(error == null ? "" : error.message).setData(data).build());
                }
            });
            if (configMap != null) {
                yodaConfirm.registerBusinessUIConfig(YodaUIConfigBuilder.create().setUIConfig(getCustomerUIConfig(configMap)));
            }
            yodaConfirm.startConfirm(requestCode);
        } catch (Exception e) {
            AppLogger.error(TAG, "startYodaConfirm exception.", e);
            promise.reject(e);
        }

    }

    /**
     * Maps JavaScript-side keys to UI config keys: naviBarTitle to title, verifyTitle to btnText,
     * naviBarTitleColor to titleColor, verifyTitleColor to btnColor and verifyButtonNormalColor to
     * btnBgColor. Absent or empty values are left out, so an empty map yields an empty JSONObject.
     */
    private JSONObject getCustomerUIConfig(ReadableMap configMap) {
        String navBarTitle = "";
        if (configMap.hasKey("naviBarTitle")) {
            navBarTitle = configMap.getString("naviBarTitle");
        }
        String navBarTitleColor = "";
        if (configMap.hasKey("naviBarTitleColor")) {
            navBarTitleColor = configMap.getString("naviBarTitleColor");
        }
        String verifyTitle = "";
        if (configMap.hasKey("verifyTitle")) {
            verifyTitle = configMap.getString("verifyTitle");
        }
        String verifyTitleColor = "";
        if (configMap.hasKey("verifyTitleColor")) {
            verifyTitleColor = configMap.getString("verifyTitleColor");
        }
        String verifyButtonNormalColor = "";
        if (configMap.hasKey("verifyButtonNormalColor")) {
            verifyButtonNormalColor = configMap.getString("verifyButtonNormalColor");
        }
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(navBarTitle)) {
                jsonObject.put("title", navBarTitle);
            }
            if (!TextUtils.isEmpty(verifyTitle)) {
                jsonObject.put("btnText", verifyTitle);
            }
            if (!TextUtils.isEmpty(navBarTitleColor)) {
                jsonObject.put("titleColor", navBarTitleColor);
            }
            if (!TextUtils.isEmpty(verifyTitleColor)) {
                jsonObject.put("btnColor", verifyTitleColor);
            }
            if (!TextUtils.isEmpty(verifyButtonNormalColor)) {
                jsonObject.put("btnBgColor", verifyButtonNormalColor);
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "get customer UI config error", e);
        }

        return jsonObject;
    }

    @Nonnull
    @Override
    public String getName() {
        return TAG;
    }

    /**
     * The request code is read from the incoming map and written back into the result data under
     * this same key.
     */
    private static final String KEY_YODA_REQUEST_CODE = "key_yoda_request_code";
    private static final String KEY_YODA_RESPONSE_CODE = "key_yoda_response_code";
    private static final String KEY_YODA_ERROR_MSG = "key_yoda_error_msg";
    private static final String KEY_YODA_ERROR_CODE = "key_yoda_error_code";
    private static final String KEY_YODA_UI_CONFIG = "key_yoda_config";
}
