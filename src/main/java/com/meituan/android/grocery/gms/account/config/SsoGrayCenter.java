/*
 * Caches the SSO gray-release feature ids as the JSON of a whole PandaResponse in the preference
 * store registered under "preference-operator". It also answers whether each of the two SSO
 * features is on. getCachedFeatureIds reads and parses the stored JSON on every call, so both
 * checks reflect the last save. Every method is synchronized on the class, so a save and a read
 * never interleave.
 */
package com.meituan.android.grocery.gms.account.config;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.meituan.android.grocery.gms.panda.PandaResponse;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.jservice.utils.IPreferenceOperator;

import java.util.Collections;
import java.util.List;

public class SsoGrayCenter {
    public static final String NOTIFY_USE_SSO = "notify-use-sso";
    public static final String FORCE_USE_SSO = "force-use-sso";

    private static final String TAG = "GmsAccountGrayCenter";
    private static final String PREFERENCE_KEY_FEATURE_IDS = "gms-sso-gray-feature-ids";

    @NonNull
    public static synchronized List<String> getCachedFeatureIds() {
        IPreferenceOperator preferenceOperator = ServiceLoaderUtil.getService(IPreferenceOperator.class, "preference-operator");
        if (preferenceOperator == null) {
            AppLogger.info(TAG, "preference operator is null");
            return Collections.emptyList();
        }

        // With no saved value, getString returns null, Gson parses a null string to null, and the
        // empty-list branch below is taken.
        String cachedConfig = preferenceOperator.getString(PREFERENCE_KEY_FEATURE_IDS, null);
        try {
            PandaResponse pandaResponse = new Gson().fromJson(cachedConfig, PandaResponse.class);
            if (pandaResponse == null || pandaResponse.featureIds == null) {
                AppLogger.info(TAG, "local cache empty");
                return Collections.emptyList();
            }
            return pandaResponse.featureIds;

        } catch (Exception e) {
            // Malformed JSON ends up here and is treated like an empty cache, so the caller gets
            // an empty list instead of an exception.
            AppLogger.error("ConfigUtils", "read featureIds occur an Exception, json=" + cachedConfig, e);
            return Collections.emptyList();
        }
    }

    public static synchronized void saveFeatureIds(PandaResponse pandaResponse) {
        //接口拿到的featureIds，存在SP中
        IPreferenceOperator preferenceOperator = ServiceLoaderUtil.getService(IPreferenceOperator.class, "preference-operator");
        if (preferenceOperator == null) {
            AppLogger.warn(TAG, "DimTypeUtils setDimTypeToSP, IPreferenceOperator impl is null.");
            return;
        }

        // A null response is written as the JSON text "null", which later reads back as a null
        // object and so as an empty list.
        preferenceOperator.putString(PREFERENCE_KEY_FEATURE_IDS, new Gson().toJson(pandaResponse));
    }

    public static synchronized boolean isNotifySsoEnabled() {
        return getCachedFeatureIds().contains(NOTIFY_USE_SSO);
    }

    public static synchronized boolean isForceSsoEnabled() {
        return getCachedFeatureIds().contains(FORCE_USE_SSO);
    }
}
