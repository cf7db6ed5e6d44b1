package com.meituan.grocery.logistics.msimodule.api.hitfeatures;

import com.meituan.grocery.logistics.base.log.Logger;
import com.meituan.grocery.logistics.mrn_gray.GrayConfiguration;
import com.meituan.grocery.logistics.mrn_gray.GrayManager;
import com.meituan.grocery.logistics.mrn_gray.data.GrayDataRepository;
import com.meituan.grocery.logistics.mrn_gray.data.bean.BundleGrayConfig;
import com.meituan.grocery.logistics.mrn_gray.store.GrayDimTypeStore;
import com.meituan.grocery.logistics.msimodule.error.ErrorHelper;
import com.meituan.grocery.logistics.msimodule.common.CommonBooleanResult;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiCustomApi;
import com.meituan.msi.bean.g_2;

/**
 * MSI custom API under scope xms for the gray-release dim type, feature ID lookups and config
 * refresh.
 */
public class HitFeaturesModule implements IMsiCustomApi {
    private static final String TAG = "HitFeaturesModule";

    /**
     * Same value as the literal 1002 passed to every error callback below.
     */
    private static final int ERROR_CODE_NO_CONFIG = 1002;

    @MsiApiMethod(name = "setGrayDimType", request = SetGrayDimTypeParams.class, response = CommonBooleanResult.class, scope = "xms")
    public void setGrayDimType(SetGrayDimTypeParams params, g_2 msiContext) {
        GrayConfiguration config = GrayManager.getInstance().getConfiguration();
        if (config == null) {
            msiContext.a(1002, "native configuration null.", ErrorHelper.createError(1002));
            return;
        }

        // Persisted before the live configuration is changed, so the stored value is written even
        // if setDimType throws.
        GrayDimTypeStore.save(params.dimType);
        config.setDimType(params.dimType);
        // Success is sent only after both steps; a null configuration returns earlier with code
        // 1002.
        msiContext.a(new CommonBooleanResult(true));
    }

    @MsiApiMethod(name = "getFeatureIds", response = GetFeatureIdsResult.class, scope = "xms")
    public void getFeatureIds(g_2 msiContext) {
        final BundleGrayConfig bundleGrayConfig = GrayDataRepository.getInstance().getConfigCache().get();
        // Logs an empty string when nothing is cached, then reports error 1002.
        Logger.info(TAG, "optHitFeatureIds bundleGrayConfig: " + (bundleGrayConfig == null ? "" : bundleGrayConfig.toString()));
        if (bundleGrayConfig == null) {
            msiContext.a(1002, "no bundleGrayConfig cached.", ErrorHelper.createError(1002));
            return;
        }

        msiContext.a(new GetFeatureIdsResult(bundleGrayConfig.hitFeatureIds, bundleGrayConfig.noHitFeatureIds));
    }

    @MsiApiMethod(name = "getFeatureIdsSync", response = GetFeatureIdsResult.class, scope = "xms")
    public GetFeatureIdsResult getFeatureIdsSync(g_2 msiContext) {
        final BundleGrayConfig bundleGrayConfig = GrayDataRepository.getInstance().getConfigCache().get();
        Logger.info(TAG, "optHitFeatureIds bundleGrayConfig: " + (bundleGrayConfig == null ? "" : bundleGrayConfig.toString()));
        if (bundleGrayConfig == null) {
            msiContext.a(1002, "no bundleGrayConfig cached.", ErrorHelper.createError(1002));
            return null;
        }

        return new GetFeatureIdsResult(bundleGrayConfig.hitFeatureIds, bundleGrayConfig.noHitFeatureIds);
    }

    /**
     * 刷新 MRN bundle 灰度配置，force 为 true 时先清除缓存
     */
    @MsiApiMethod(name = "refreshGrayConfig", request = RefreshGrayConfigParams.class, response = CommonBooleanResult.class, scope = "xms")
    public void refreshGrayConfig(RefreshGrayConfigParams params, g_2 msiContext) {
        boolean force = params.force;
        Logger.info(TAG, "refreshGrayConfig, " + force);
        if (force) {
            // With force, the cached config is removed before the new request is made.
            GrayDataRepository.getInstance().getConfigCache().clear();
        }
        GrayManager.getInstance().requestGrayConfig(100);
        // True is sent once requestGrayConfig returns, whatever the request later yields.
        msiContext.a(new CommonBooleanResult(true));
    }
}
