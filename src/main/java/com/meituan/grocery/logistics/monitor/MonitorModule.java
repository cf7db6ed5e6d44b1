/*
 * React Native module exposed to JavaScript as "Monitor". It forwards cat uploads, Logan uploads
 * and metric reports to services found through ServiceLoaderUtil. Each action has a plain form
 * taking positional arguments and a Safely form taking one map and a promise. The Safely form
 * fills missing map keys with defaults, calls the plain form, then resolves the promise with an
 * empty map. A missing service makes any call a silent no-op.
 */
package com.meituan.grocery.logistics.monitor;

import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.jservice.logan.LoganUploader;
import com.meituan.grocery.logistics.jservice.raptor.UploadCatInterface;
import com.meituan.grocery.logistics.jservice.raptor.UploadMetricsInterface;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MonitorModule extends ReactContextBaseJavaModule {

    public MonitorModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void uploadCat(String tag, String logMsg) {
        UploadCatInterface uploadCat = ServiceLoaderUtil.getService(UploadCatInterface.class, "upload-cat");
        if (uploadCat != null) {
            uploadCat.uploadCat(tag, logMsg);
        }
    }

    @ReactMethod
    public void uploadCatSafely(ReadableMap data, Promise promise) {
        // Absent keys leave empty strings, so even a null map reaches uploadCat with an empty tag
        // and message.
        String tag = "";
        if (data != null && data.hasKey("tag")) {
            tag = data.getString("tag");
        }
        String logMsg = "";
        if (data != null && data.hasKey("logMsg")) {
            logMsg = data.getString("logMsg");
        }
        uploadCat(tag, logMsg);
        // Resolved even when no cat service is registered, so the caller cannot tell whether
        // anything was sent.
        promise.resolve(Arguments.createMap());
    }

    @ReactMethod
    public void uploadLogan() {
        LoganUploader uploadLogan = ServiceLoaderUtil.getService(LoganUploader.class, "upload-logan");
        if (uploadLogan != null) {
            uploadLogan.upload();
        }
    }

    @ReactMethod
    public void uploadLoganSafely(ReadableMap data, Promise promise) {
        uploadLogan();
        promise.resolve(Arguments.createMap());
    }

    @ReactMethod
    public void reportMetrics(String key, ReadableArray values, ReadableMap tagsData, String extra) {
        UploadMetricsInterface uploadMetrics = ServiceLoaderUtil.getService(UploadMetricsInterface.class, "upload-metrics");
        if (uploadMetrics != null) {
            // The list is filled only when key is non-empty and values exist; otherwise an empty
            // list is still passed on with the key.
            List<Float> valuesList = new ArrayList<>();
            if (!TextUtils.isEmpty(key) && values != null) {
                for (int i = 0; i < values.size(); i++) {
                    // JS numbers arrive as doubles and are narrowed to float, e.g. 0.1 becomes
                    // 0.1f, about 0.100000001.
                    valuesList.add((float) values.getDouble(i));
                }
            }
            uploadMetrics.uploadMetrics(key, valuesList, tagsData == null ? null : tagsData.toHashMap(), extra);
        }
    }

    @ReactMethod
    public void reportMetricsSafely(ReadableMap data, Promise promise) {
        // Defaults are "" for key and extra and null for values and tags; the map key "tags" feeds
        // the tagsData parameter.
        String key = "";
        if (data != null && data.hasKey("key")) {
            key = data.getString("key");
        }
        ReadableArray values = null;
        if (data != null && data.hasKey("values")) {
            values = data.getArray("values");
        }
        ReadableMap tagsData = null;
        if (data != null && data.hasKey("tags")) {
            tagsData = data.getMap("tags");
        }
        String extra = "";
        if (data != null && data.hasKey("extra")) {
            extra = data.getString("extra");
        }
        reportMetrics(key, values, tagsData, extra);
        promise.resolve(Arguments.createMap());
    }

    @NotNull
    @Override
    public String getName() {
        return "Monitor";
    }
}
