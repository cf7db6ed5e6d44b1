/*
 * A React Native module that lets JavaScript set the app icon badge through BadgeHelper, using the
 * application context.
 */
package com.meituan.grocery.logistics.push.badge;

import android.support.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.grocery.logistics.base.config.AppContext;

import javax.annotation.Nonnull;

public class BadgeNumberModule extends ReactContextBaseJavaModule {

    private final static String BADGE_NUMBER_KEY = "badgeNumberKey";

    public BadgeNumberModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void setBadgeNumber(@Nullable ReadableMap map, Promise promise) {
        // A null map sets nothing, but the promise still resolves.
        if (map != null) {
            int badgeNumber = map.getInt(BADGE_NUMBER_KEY);
            BadgeHelper.setBadgeNumber(AppContext.getApplication(), badgeNumber);
        }

        // Always resolves with an empty map, so the caller gets no return data.
        promise.resolve(Arguments.createMap());
    }

    @Nonnull
    @Override
    public String getName() {
        // JavaScript looks the module up by this name.
        return "BadgeNumberModule";
    }
}
