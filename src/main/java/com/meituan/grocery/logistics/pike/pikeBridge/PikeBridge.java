/*
 * Exposes push-channel operations to React Native JavaScript: start delivery, stop delivery, and
 * listen for one message type. Each method checks the ReadableMap, then passes bizId with targetId
 * (or msgType) to a new PikeManager and resolves the Promise from its callback. Every outcome
 * resolves rather than rejects, so JavaScript must read the code field: 0 on success, 400 on bad
 * input, or the error code PikeManager reports.
 */
package com.meituan.grocery.logistics.pike.pikeBridge;

import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.jservice.pike.PikeInterface;
import com.meituan.grocery.logistics.jservice.pike.PikeResultListener;
import com.meituan.grocery.logistics.mrnservice.ResultBuilder;
import com.meituan.grocery.logistics.pike.pikeManager.PikeManager;

import javax.annotation.Nonnull;

public class PikeBridge extends ReactContextBaseJavaModule {

    /**
     * Also returned by getName, so it is the module name JavaScript uses; changing it renames the
     * module on that side.
     */
    private static final String TAG = "XMSPikeModule";


    public PikeBridge(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * 开启消息推送
     */
    @ReactMethod
    public void addPikeClient(ReadableMap param, final Promise promise) {
        // Final so the anonymous callbacks below can fill it; the Promise is settled with whatever
        // it holds when build() runs.
        final ResultBuilder result = new ResultBuilder();
        if (null == param) {
            result.setCode(400);
            result.setMsg("argument is null.");
            promise.resolve(result.build());
            return;
        }
        String bizId = getStringSafely(param, "bizId");
        String targetId = getStringSafely(param, "targetId");
        // getStringSafely turns a missing key into an empty string, so this one check covers
        // absent, null and empty values alike.
        if (TextUtils.isEmpty(bizId) || TextUtils.isEmpty(targetId)) {
            AppLogger.warn(TAG, "bizId or targetId is empty.");
            result.setCode(400);
            result.setMsg("bizId or targetId is empty.");
            promise.resolve(result.build());
            return;
        }
        // A new PikeManager is made for each call; the bridge keeps no manager or client state
        // between calls.
        PikeManager pikeManager = new PikeManager();
        pikeManager.request(bizId, targetId, new PikeInterface.PikeCallback() {
            @Override
            public void onSuccess(String data) {
                result.setCode(0);
                result.setMsg("成功");
                promise.resolve(result.build());
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                result.setCode(errorCode);
                result.setMsg(errorMsg);
                promise.resolve(result.build());
            }
        });
    }

    /**
     * 关掉消息推送
     */
    @ReactMethod
    public void removePikeClient(ReadableMap param, final Promise promise) {
        final ResultBuilder result = new ResultBuilder();
        if (null == param) {
            result.setCode(400);
            result.setMsg("argument is null.");
            promise.resolve(result.build());
            return;
        }
        String bizId = getStringSafely(param, "bizId");
        String targetId = getStringSafely(param, "targetId");
        if (TextUtils.isEmpty(bizId) || TextUtils.isEmpty(targetId)) {
            AppLogger.warn(TAG, "bizId or targetId is empty.");
            result.setCode(400);
            result.setMsg("bizId or targetId is empty.");
            promise.resolve(result.build());
            return;
        }
        PikeManager pikeManager = new PikeManager();
        // Stopping uses the same bizId and targetId pair that addPikeClient started with.
        pikeManager.cancel(bizId, targetId, new PikeInterface.PikeCallback() {
            @Override
            public void onSuccess(String data) {
                result.setCode(0);
                result.setMsg("成功");
                promise.resolve(result.build());
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                result.setCode(errorCode);
                result.setMsg(errorMsg);
                promise.resolve(result.build());
            }
        });
    }

    /**
     * 注册消息监听
     */
    @ReactMethod
    public void registerCustomMsgHandler(ReadableMap param, final Promise promise) {
        final ResultBuilder result = new ResultBuilder();
        if (null == param) {
            result.setCode(400);
            result.setMsg("argument is null.");
            promise.resolve(result.build());
            return;
        }
        String bizId = getStringSafely(param, "bizId");
        // msgType is only checked for presence, not for type; getInt below reads it as a number.
        if (TextUtils.isEmpty(bizId) || !param.hasKey("msgType")) {
            AppLogger.warn(TAG, "bizId or msgType is empty.");
            result.setCode(400);
            result.setMsg("bizId or msgType is empty.");
            promise.resolve(result.build());
            return;
        }
        int msgType = param.getInt("msgType");
        PikeManager pikeManager = new PikeManager();
        // Only a result callback exists here, so no failure path resolves this Promise; success
        // carries the raw message string under the key pikeMsg in data.
        pikeManager.handleEvent(bizId, msgType, new PikeResultListener() {
            @Override
            public void onResult(String result1) {
                result.setCode(0);
                result.setMsg("成功");
                WritableMap resultData = Arguments.createMap();
                resultData.putString("pikeMsg", result1);
                result.setData(resultData);
                promise.resolve(result.build());
            }
        });
    }

    /**
     * Returns an empty string when the map is null or lacks the key, so callers can test with
     * TextUtils.isEmpty instead of handling missing keys.
     */
    private String getStringSafely(ReadableMap map, String key) {
        if (null == map) {
            return "";
        }
        if (!map.hasKey(key)) {
            return "";
        }
        return map.getString(key);
    }

    @Nonnull
    @Override
    public String getName() {
        return TAG;
    }
}
