/*
 * Exposes a React Native module named "SSOGrayModule" whose getGraySwitch resolves a promise with
 * a map holding a featureIds array. It first fills the map from SsoGrayCenter's cached ids, then
 * asks PandaFeatureFetcher for the NOTIFY_USE_SSO and FORCE_USE_SSO features. A non-null response
 * is saved to the cache and replaces the array before resolving, while an error resolves with the
 * cached array unchanged. The promise is resolved on every path in this code and never rejected.
 */
package com.meituan.android.grocery.gms.account.config;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.meituan.android.grocery.gms.panda.PandaFeatureFetcher;
import com.meituan.android.grocery.gms.panda.PandaResponse;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class SSOGrayModule extends ReactContextBaseJavaModule {


    public SSOGrayModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void getGraySwitch(@Nullable ReadableMap params, Promise promise) {
        WritableMap result = Arguments.createMap();

        // 先读缓存
        result.putArray("featureIds", convertToRNArray(SsoGrayCenter.getCachedFeatureIds()));

        PandaFeatureFetcher.fetchFeatureIds(new ArrayList<String>() {
                    {
                        add(SsoGrayCenter.NOTIFY_USE_SSO);
                        add(SsoGrayCenter.FORCE_USE_SSO);
                    }
                },
                new PandaFeatureFetcher.Callback2() {
                    @Override
                    public void onSuccess(PandaResponse response) {
                        // A null response skips both the save and the overwrite, so JS receives
                        // the cached ids, just as on error.
                        if (response != null) {
                            SsoGrayCenter.saveFeatureIds(response);
                            WritableArray rnFeatureIds = convertToRNArray(response.featureIds);
                            result.putArray("featureIds", rnFeatureIds);
                        }
                        promise.resolve(result);
                    }

                    @Override
                    public void onError(int code, String message) {
                        // On failure JS still gets {featureIds} from the cache.
                        promise.resolve(result);
                    }
                });
    }

    /**
     * Copies the ids into a React Native array in list order; a null list yields an empty array,
     * so featureIds is never null in the result map.
     */
    @NonNull
    private WritableArray convertToRNArray(List<String> featureIds) {
        WritableArray rnFeatureIds = Arguments.createArray();
        if (featureIds != null) {
            for (String v : featureIds) {
                rnFeatureIds.pushString(v);
            }
        }
        return rnFeatureIds;
    }

    @Override
    @Nonnull
    public String getName() {
        return "SSOGrayModule";
    }
}
