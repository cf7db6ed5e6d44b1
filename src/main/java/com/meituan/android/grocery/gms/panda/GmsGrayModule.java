/*
 * Lets JS read the app's install channel. getChannel ignores its params and reads the "channel"
 * entry through ChannelReader for the application. When that value is null or empty, it rejects
 * the promise with code "GmsGrayModule"; otherwise it resolves a map with code 0 and the channel
 * string.
 */
package com.meituan.android.grocery.gms.panda;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.meituan.android.common.channel.ChannelReader;
import com.meituan.grocery.logistics.base.config.AppContext;

import org.jetbrains.annotations.NotNull;

public class GmsGrayModule extends ReactContextBaseJavaModule {

    private static final String TAG = "GmsGrayModule";

    public GmsGrayModule(@NotNull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    @NotNull
    public String getName() {
        // The module's JS name is the same string as TAG, which is also the rejection code.
        return TAG;
    }

    @ReactMethod
    public void getChannel(@Nullable ReadableMap params, Promise promise) {
        String channel = ChannelReader.getChannelInfo(AppContext.getApplication(), "channel");
        if (TextUtils.isEmpty(channel)) {
            promise.reject(TAG, "channel is null");
        } else {
            WritableMap map = Arguments.createMap();
            map.putInt("code", 0);
            map.putString("channel", channel);
            promise.resolve(map);
        }
    }
}
