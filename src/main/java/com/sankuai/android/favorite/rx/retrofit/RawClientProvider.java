/*
 * Lazily caches the call factory that CallFactorySingleton returns for the same key
 * FavoriteApiClient passes. It uses double-checked locking over a volatile field, so every caller
 * gets the one cached factory.
 */
package com.sankuai.android.favorite.rx.retrofit;

import android.content.Context;

import com.meituan.android.singleton.CallFactorySingleton;
import com.sankuai.meituan.retrofit2.raw.RawCall;

public class RawClientProvider {
    private static volatile RawCall.Factory rawClient;

    public static RawCall.Factory getRawClient(Context context) {
        if (rawClient == null) {
            synchronized (RawClientProvider.class) {
                if (rawClient == null) {
                    rawClient = CallFactorySingleton.getInstance("oknv");
                }
            }
        }
        return rawClient;
    }
}
