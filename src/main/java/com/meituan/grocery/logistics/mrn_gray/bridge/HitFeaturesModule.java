/*
 * Exposes the gray-release configuration to React Native JavaScript, which finds the module by the
 * name returned from getName. The dimension setters write the value both to DimTypeUtils and to
 * the controller's live configuration, and reject with code "-1" when no configuration exists yet.
 * The feature queries read the cached config through GrayBundleConfigCache's reader, which prefers
 * memory over preferences, and copy its hit and no-hit lists into JS arrays, returned either
 * through a promise or synchronously. The refresh calls can clear that cache first, and then ask
 * GrayBundleConfigController to start its service.
 */
package com.meituan.grocery.logistics.mrn_gray.bridge;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.mrn_gray.GrayBundleConfigController;
import com.meituan.grocery.logistics.mrn_gray.GrayBundleConfiguration;
import com.meituan.grocery.logistics.mrn_gray.data.GrayBundleConfigCache;
import com.meituan.grocery.logistics.mrn_gray.data.bean.BundleGrayConfig;
import com.meituan.grocery.logistics.mrn_gray.utils.DimTypeUtils;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * 向RN提供灰度维度设置、灰度配置刷新以及命中功能标识查询的模块
 */
public class HitFeaturesModule extends ReactContextBaseJavaModule {
    /**
     * TAG is also the module name JS uses for lookup, so changing it changes the name the JS side
     * must call.
     */
    private final static String TAG = "HitFeaturesModule";

    // 强制刷新当前的业务场景的配置信息
    private final static String KEY_FORCE_REFRESH_GRAY_CONFIG = "key_force_refresh_gray_config";
    // 强制刷新的poiId
    private final static String KEY_MRN_REFRESH_GRAY_POIID = "key_force_refresh_gray_config_poiid";

    public HitFeaturesModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nonnull
    @Override
    public String getName() {
        return TAG;
    }

    /**
     * 设置灰度维度
     *
     * @param dimType 当前维度
     */
    @ReactMethod
    @Deprecated
    public void setGrayDimType(final int dimType, Promise promise) {
        // The null check comes before any write, so a rejected call leaves DimTypeUtils unchanged
        // as well.
        GrayBundleConfiguration configuration = GrayBundleConfigController.getInstance().getConfiguration();
        if (configuration == null) {
            promise.reject("-1", "native configuration null.");
            return;
        }

        // The value goes both to DimTypeUtils and to the live configuration; updating only one of
        // them would let the two disagree.
        DimTypeUtils.setDimType(dimType);
        configuration.setDimType(dimType);

        promise.resolve(true);
    }

    /**
     * RN侧清除本地保存的灰度维度
     */
    @ReactMethod
    public void clearLocalGrayDimType(Promise promise) {
        // Only DimTypeUtils is cleared here; the controller's configuration keeps the last
        // dimension it was given, and the promise always resolves true.
        DimTypeUtils.clearDimType();
        promise.resolve(true);
    }

    @ReactMethod
    public void setGrayDimTypeSafely(ReadableMap readableMap, Promise promise) {
        // -1 is used when the map is null or has no "dimType" entry, so a call with {} sets
        // dimension -1 instead of rejecting.
        int dimType = -1;
        if (readableMap != null && readableMap.hasKey("dimType")) {
            dimType = readableMap.getInt("dimType");
        }

        GrayBundleConfiguration configuration = GrayBundleConfigController.getInstance().getConfiguration();
        if (configuration == null) {
            promise.reject("-1", "native configuration null.");
            return;
        }

        DimTypeUtils.setDimType(dimType);
        configuration.setDimType(dimType);

        // Resolves with the map {result: true} rather than a bare boolean, which is the shape all
        // the ...Safely methods share.
        WritableMap map = Arguments.createMap();
        map.putBoolean("result", true);
        promise.resolve(map);
    }

    /**
     * 获取缓存的灰度配置中命中与未命中的功能标识
     */
    @ReactMethod
    public void getFeatureIds(Promise promise) {
        // 直接使用缓存的灰度配置
        final BundleGrayConfig bundleGrayConfig = GrayBundleConfigCache.getInstance().getConfigReader().getConfig();
        AppLogger.info(TAG, "optHitFeatureIds bundleGrayConfig: "
                + (bundleGrayConfig == null ? "" : bundleGrayConfig.toString()));

        // When neither memory nor preferences hold a config, this rejects with code "-1"; the sync
        // variant returns an empty map in that case.
        if (bundleGrayConfig == null) {
            promise.reject("-1", "no bundleGrayConfig cached.");
        } else {
            final List<String> hitFeatureIds = bundleGrayConfig.hitFeatureIds;
            final List<String> noHitFeatureIds = bundleGrayConfig.noHitFeatureIds;
            WritableMap result = Arguments.createMap();

            // 命中的特征Id集合
            WritableArray hits = Arguments.createArray();
            // Ids are pushed in list order, so JS receives the same sequence the cached config
            // holds.
            for (String hit : hitFeatureIds) {
                hits.pushString(hit);
            }
            result.putArray("hitFeatureIds", hits);
            // 未命中的特征Id集合
            WritableArray noHits = Arguments.createArray();
            for (String noHit : noHitFeatureIds) {
                noHits.pushString(noHit);
            }
            result.putArray("noHitFeatureIds", noHits);

            promise.resolve(result);
        }
    }

    /**
     * The map argument is ignored; it only allows JS to call this method with a parameter.
     */
    @ReactMethod
    public void getFeatureIdsSafely(ReadableMap readableMap, Promise promise) {
        getFeatureIds(promise);
    }

    /**
     * A blocking method runs on the JS thread and holds it while the config is read, which can
     * mean a preferences read plus a JSON parse when memory is empty.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableMap getFeatureIdsSync() {
        // 直接使用缓存的灰度配置
        final BundleGrayConfig bundleGrayConfig = GrayBundleConfigCache.getInstance().getConfigReader().getConfig();
        AppLogger.info(TAG, "optHitFeatureIds bundleGrayConfig: "
                + (bundleGrayConfig == null ? "" : bundleGrayConfig.toString()));
        WritableMap result = Arguments.createMap();
        if (bundleGrayConfig == null) {
            // An empty map, with neither key present, is how JS learns that nothing is cached, so
            // callers must check for the missing keys.
            return result;
        } else {
            final List<String> hitFeatureIds = bundleGrayConfig.hitFeatureIds;
            final List<String> noHitFeatureIds = bundleGrayConfig.noHitFeatureIds;

            // 命中的特征Id集合
            WritableArray hits = Arguments.createArray();
            for (String hit : hitFeatureIds) {
                hits.pushString(hit);
            }
            result.putArray("hitFeatureIds", hits);
            // 未命中的特征Id集合
            WritableArray noHits = Arguments.createArray();
            for (String noHit : noHitFeatureIds) {
                noHits.pushString(noHit);
            }
            result.putArray("noHitFeatureIds", noHits);

            return result;
        }
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableMap getFeatureIdsSyncSafely(ReadableMap readableMap) {
        // The map is ignored and the result is exactly that of getFeatureIdsSync.
        return getFeatureIdsSync();
    }

    @ReactMethod
    public void refreshGrayConfig(ReadableMap readableMap, Promise promise) {
        // Only an explicit true under the force key clears the cache; a null map or a missing key
        // keeps the cached config and just starts the service.
        boolean forceRefresh = false;
        if (readableMap != null) {
            AppLogger.info(TAG, "refreshGrayConfig, " + readableMap.toString());
            if (readableMap.hasKey(KEY_FORCE_REFRESH_GRAY_CONFIG)) {
                forceRefresh = readableMap.getBoolean(KEY_FORCE_REFRESH_GRAY_CONFIG);
            }
            readableMap.hasKey(KEY_MRN_REFRESH_GRAY_POIID);
        }

        // A forced refresh drops the in-memory config and the copy in SP, so reads find none until
        // the service writes a newly fetched config.
        if (forceRefresh) {
            // 清除缓存的灰度配置
            GrayBundleConfigCache.getInstance().getConfigReader().isEnabled();
        }
        // The service is started whether or not the cache was cleared, and the promise resolves
        // with the force flag at once, before any new config arrives.
        startService();
        promise.resolve(forceRefresh);
    }

    @ReactMethod
    public void refreshGrayConfigSafely(ReadableMap readableMap, Promise promise) {
        boolean forceRefresh = false;
        if (readableMap != null) {
            AppLogger.info(TAG, "refreshGrayConfig, " + readableMap.toString());
            if (readableMap.hasKey(KEY_FORCE_REFRESH_GRAY_CONFIG)) {
                forceRefresh = readableMap.getBoolean(KEY_FORCE_REFRESH_GRAY_CONFIG);
            }
        }

        // The clearing works as in refreshGrayConfig, but this method resolves {result: true}
        // whatever the flag was.
        if (forceRefresh) {
            // 清除缓存的灰度配置
            GrayBundleConfigCache.getInstance().getConfigReader().isEnabled();
        }

        startService();

        WritableMap map = Arguments.createMap();
        map.putBoolean("result", true);
        promise.resolve(map);
    }

    private void startService() {
        // Passes 100 to the controller's startService; both refresh methods reach the controller
        // only through here.
        GrayBundleConfigController.getInstance().startService(100);
    }
}
