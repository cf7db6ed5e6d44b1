/*
 * Persists each CdnCityList as Gson JSON in a CIPStorageCenter channel named by STORE_KEY, one
 * entry per appkey; load parses what save wrote.
 */
package com.meituan.phoenix.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.phoenix.PhoenixEnv;

public class PhoenixDataStore {

    public static final String STORE_KEY = "phoenix_store_key";

    public static CdnCityList load(String appkey) {
        if (TextUtils.isEmpty(appkey)) {
            return null;
        }
        // A missing key or empty stored text yields null before any parse is tried.
        String jsonString = getStorage().getString(appkey, null);
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        return new Gson().fromJson(jsonString, CdnCityList.class);
    }

    public static boolean save(String appkey, CdnCityList cdnCityList) {
        if (TextUtils.isEmpty(appkey)) {
            return false;
        }
        // An empty appkey returns false without touching storage; otherwise the result is the
        // storage call's own.
        return getStorage().setString(appkey, new Gson().toJson(cdnCityList));
    }

    private static CIPStorageCenter getStorage() {
        return CIPStorageCenter.instance(PhoenixEnv.context, STORE_KEY, 1);
    }
}
