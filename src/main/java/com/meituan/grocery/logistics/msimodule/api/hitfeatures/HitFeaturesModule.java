/*
 * Exposes MSI custom APIs in scope xms for MRN bundle gray configuration: setting the dimension
 * type, reading hit and no-hit feature ids asynchronously or synchronously, and requesting a
 * refresh. The feature-id getters read the cached BundleGrayConfig from GrayBundleConfigCache,
 * while setGrayDimType and refreshGrayConfig go through GrayBundleConfigController. A missing
 * configuration is reported through the callback's onFail with code 1002 and an ErrorHelper error.
 * refreshGrayConfig has no such check and always reports success.
 */
package com.meituan.grocery.logistics.msimodule.api.hitfeatures;

import com.meituan.grocery.logistics.base.log.Logger;
import com.meituan.grocery.logistics.mrn_gray.GrayBundleConfigController;
import com.meituan.grocery.logistics.mrn_gray.GrayBundleConfiguration;
import com.meituan.grocery.logistics.mrn_gray.data.GrayBundleConfigCache;
import com.meituan.grocery.logistics.mrn_gray.data.bean.BundleGrayConfig;
import com.meituan.grocery.logistics.mrn_gray.utils.DimTypeUtils;
import com.meituan.grocery.logistics.msimodule.error.ErrorHelper;
import com.meituan.grocery.logistics.msimodule.common.CommonBooleanResult;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiCustomApi;
import com.meituan.msi.bean.MsiCallback;

public class HitFeaturesModule implements IMsiCustomApi {
    private static final String TAG = "HitFeaturesModule";

    /**
     * The code (1002) of every error callback below.
     */
    private static final int ERROR_CODE_NO_CONFIG = 1002;

    /**
     * Fails with 1002 when the controller has no configuration, leaving DimTypeUtils untouched.
     * Otherwise it writes dimType to DimTypeUtils and then to the configuration before reporting
     * true.
     */
    @MsiApiMethod(name = "setGrayDimType", request = SetGrayDimTypeParams.class, response = CommonBooleanResult.class, scope = "xms")
    public void setGrayDimType(SetGrayDimTypeParams params, MsiCallback msiContext) {
        GrayBundleConfiguration config = GrayBundleConfigController.getInstance().getConfiguration();
        if (config == null) {
            msiContext.onFail(ERROR_CODE_NO_CONFIG, "native configuration null.", ErrorHelper.createError(ERROR_CODE_NO_CONFIG));
            return;
        }

        DimTypeUtils.setDimType(params.dimType);
        config.setDimType(params.dimType);
        msiContext.onSuccess(new CommonBooleanResult(true));
    }

    @MsiApiMethod(name = "getFeatureIds", response = GetFeatureIdsResult.class, scope = "xms")
    public void getFeatureIds(MsiCallback msiContext) {
        final BundleGrayConfig bundleGrayConfig = GrayBundleConfigCache.getInstance().getConfigReader().getConfig();
        // Logs an empty string instead of calling toString on a null config, so the log line
        // cannot throw.
        Logger.info(TAG, "optHitFeatureIds bundleGrayConfig: " + (bundleGrayConfig == null ? "" : bundleGrayConfig.toString()));
        if (bundleGrayConfig == null) {
            msiContext.onFail(ERROR_CODE_NO_CONFIG, "no bundleGrayConfig cached.", ErrorHelper.createError(ERROR_CODE_NO_CONFIG));
            return;
        }

        // Passes the hit and no-hit id collections from the cached config directly into the
        // result.
        msiContext.onSuccess(new GetFeatureIdsResult(bundleGrayConfig.hitFeatureIds, bundleGrayConfig.noHitFeatureIds));
    }

    /**
     * Same lookup as getFeatureIds, but the result is returned directly. When the config is
     * missing, it calls onFail and also returns null, so callers must handle a null result.
     */
    @MsiApiMethod(name = "getFeatureIdsSync", response = GetFeatureIdsResult.class, scope = "xms")
    public GetFeatureIdsResult getFeatureIdsSync(MsiCallback msiContext) {
        final BundleGrayConfig bundleGrayConfig = GrayBundleConfigCache.getInstance().getConfigReader().getConfig();
        Logger.info(TAG, "optHitFeatureIds bundleGrayConfig: " + (bundleGrayConfig == null ? "" : bundleGrayConfig.toString()));
        if (bundleGrayConfig == null) {
            msiContext.onFail(ERROR_CODE_NO_CONFIG, "no bundleGrayConfig cached.", ErrorHelper.createError(ERROR_CODE_NO_CONFIG));
            return null;
        }

        return new GetFeatureIdsResult(bundleGrayConfig.hitFeatureIds, bundleGrayConfig.noHitFeatureIds);
    }

    /**
     * 刷新 MRN bundle 灰度配置，force 为 true 时先清除缓存
     */
    @MsiApiMethod(name = "refreshGrayConfig", request = RefreshGrayConfigParams.class, response = CommonBooleanResult.class, scope = "xms")
    public void refreshGrayConfig(RefreshGrayConfigParams params, MsiCallback msiContext) {
        boolean force = params.force;
        Logger.info(TAG, "refreshGrayConfig, " + force);
        if (force) {
            GrayBundleConfigCache.getInstance().getConfigReader().isEnabled();
        }
        // startService is called with 100 whatever force is, and success is reported as soon as it
        // returns.
        GrayBundleConfigController.getInstance().startService(100);
        msiContext.onSuccess(new CommonBooleanResult(true));
    }
}
