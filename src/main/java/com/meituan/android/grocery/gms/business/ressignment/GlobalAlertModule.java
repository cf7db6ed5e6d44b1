/*
 * React Native module, registered under the name in TAG, that shows the reassignment dialog when
 * JavaScript asks for it. Both bridge methods read title, text, localBusinessId and localExtra
 * from the passed map, wrap them in a ReassignmentMsg and start ReassignmentDialogActivity. The
 * promise variant then resolves with an empty map.
 */
package com.meituan.android.grocery.gms.business.ressignment;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import javax.annotation.Nonnull;

public class GlobalAlertModule extends ReactContextBaseJavaModule {
    private static final String TAG = "GlobalAlertModule";

    public GlobalAlertModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * 唤起窗口
     *
     * @param jsMap
     */
    @ReactMethod
    public void showGlobalAlertSafely(@Nullable ReadableMap jsMap, Promise promise) {
        // The promise resolves with an empty map even when jsMap is null and no dialog is started.
        showGlobalAlert(jsMap);
        promise.resolve(Arguments.createMap());
    }

    /**
     * 唤起窗口
     *
     * @param jsMap
     */
    @ReactMethod
    @Deprecated
    public void showGlobalAlert(@Nullable ReadableMap jsMap) {
        if (jsMap == null) {
            Log.w(TAG, "showGlobalAlert jsMap is null");
            return;
        }
        String title = getStringSafely(jsMap, "title", "");
        String text = getStringSafely(jsMap, "text", "");
        String localBusinessId = getStringSafely(jsMap, "localBusinessId", "");
        String localExtra = getStringSafely(jsMap, "localExtra", "");
        Log.i(TAG, "showGlobalAlert native:title=" + title + ";text=" + text + ";localBusinessId=" + localBusinessId + ";localExtra=" + localExtra);
        // No hint is set, so the dialog keeps the layout's content gravity and hides its hint row.
        ReassignmentMsg msg = new ReassignmentMsg();
        ReassignmentMsg.MessageData data = new ReassignmentMsg.MessageData();
        data.title = title;
        data.text = text;
        data.localBusinessId = localBusinessId;
        data.localExtra = localExtra;
        msg.data = data;
        // With no current activity (app in the background) the alert starts from the app context,
        // as pushed alerts do.
        Activity activity = getCurrentActivity();
        ReassignmentDialogActivity.start(activity != null ? activity : getReactApplicationContext(), msg);
    }

    @Nullable
    private String getStringSafely(ReadableMap readableMap, String key, String defVal) {
        // defVal only covers a missing key; a key that is present yields whatever getString
        // returns for it.
        return readableMap != null && readableMap.hasKey(key) ? readableMap.getString(key) : defVal;
    }

    @Nonnull
    @Override
    public String getName() {
        // JavaScript looks the module up by this name.
        return TAG;
    }
}
