/*
 * Supplies the upgrade library's configuration when no provider config is available. Two
 * collaborators are resolved once at construction through the service loader: a configs service
 * that supplies custom UI resource ids and extra string settings, and an HTTP call factory. Other
 * values are read on each call from app config, build config, the account service and a UUID
 * helper. Missing services are logged and leave null fields, which the getters pass on as null.
 */
package com.meituan.grocery.logistics.upgrade.options;

import com.meituan.android.upgrade.CustomUiOptions;
import com.meituan.android.upgrade.UpgradeConfig;
import com.meituan.grocery.logistics.base.config.AppBuildConfig;
import com.meituan.grocery.logistics.base.config.AppConfig;
import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.jservice.upgrade.UpgradeConfigsInterface;
import com.meituan.grocery.logistics.jservice.utils.IApkInfoFetcher;
import com.meituan.grocery.logistics.netservice.CallFactoryInterface;
import com.meituan.grocery.logistics.upgrade.utils.UuidUtils;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;
import java.util.Map;

public class LogisticsUpgradeOptions extends UpgradeConfig {

    private static final String TAG = "LogisticsUpgradeConfig";
    private static final String APP_GROUP = "app";
    private static final String UPGRADE_GROUP = "upgrade";
    private static final String EVA_NAME_KEY = "eva_name";
    private static final String MD5_DEBUG_KEY = "md5_debug";
    private static final String MD5_RELEASE_KEY = "md5_release";
    /**
     * Field initializers run during construction in declaration order, so both lookups happen once
     * per instance and either may leave null.
     */
    private UpgradeConfigsInterface configs = loadConfigs();
    private RawCall.Factory callFactory = loadCallFactory();

    private UpgradeConfigsInterface loadConfigs() {
        // Uses only the first implementation registered under "upgrade_configs"; any others are
        // ignored.
        List<UpgradeConfigsInterface> configsList = ServiceLoader.getServices(UpgradeConfigsInterface.class, "upgrade_configs");
        if (configsList == null || configsList.isEmpty()) {
            AppLogger.info(TAG, "load configs failed");
            return null;
        }
        return configsList.get(0);
    }

    private RawCall.Factory loadCallFactory() {
        // Tries "app-call-factory" first and falls back to "logistics-call-factory" only when the
        // first lookup returns null or an empty list; the first entry found supplies the factory.
        List<CallFactoryInterface> callFactoryList = ServiceLoader.getServices(CallFactoryInterface.class, "app-call-factory");
        if (callFactoryList == null || callFactoryList.isEmpty()) {
            AppLogger.info(TAG, "load app call factory failed, try to load logistics call factory");
            callFactoryList = ServiceLoader.getServices(CallFactoryInterface.class, "logistics-call-factory");
        }
        if (callFactoryList == null || callFactoryList.isEmpty()) {
            AppLogger.info(TAG, "load logistics call factory failed");
            return null;
        }
        return callFactoryList.get(0).getCallFactory();
    }

    @Override
    public String getAppName() {
        return AppConfig.getString(APP_GROUP, EVA_NAME_KEY);
    }

    @Override
    public String getMd5() {
        // Debug builds read md5_debug and other builds read md5_release, both from the upgrade
        // group.
        String md5Key = AppBuildConfig.isDebugBuild() ? MD5_DEBUG_KEY : MD5_RELEASE_KEY;
        return AppConfig.getString(UPGRADE_GROUP, md5Key);
    }

    @Override
    public String getCityId() {
        // Fixed city id; no city is resolved here.
        return "-1";
    }

    @Override
    public boolean isSilentDownload() {
        return false;
    }

    @Override
    public boolean isAutoInstall() {
        return false;
    }

    @Override
    public boolean isResumeDownloadEnabled() {
        return true;
    }

    @Override
    public long getVersionCode() {
        return AppBuildConfig.getVersionCode();
    }

    @Override
    public RawCall.Factory getCallFactory() {
        return callFactory;
    }

    @Override
    public String getUserId() {
        // Converts the account's user id to text with String.valueOf on every call.
        return String.valueOf(ServiceLoaderUtil.getAccount().getUserId());
    }

    @Override
    public String getUuid() {
        return UuidUtils.getUuid(AppContext.getApplication());
    }

    @Override
    public String getApkVersion() {
        IApkInfoFetcher infoFetcher = ServiceLoaderUtil.getServiceWithFallback(IApkInfoFetcher.class, "apk-fetcher");
        // Falls back to the text "undefined" when no fetcher is found.
        return infoFetcher != null ? infoFetcher.getVersion() : "undefined";
    }

    @Override
    public CustomUiOptions getCustomUiOptions() {
        // Without a configs service, returns null rather than empty options.
        if (configs == null) {
            return null;
        }

        // Copies only the keys that are present. For example, a map holding just reminderLogo sets
        // that one field and leaves the other five at the CustomUiOptions defaults.
        Map<String, Integer> intConfigs = configs.getIntConfigs();
        CustomUiOptions customUi = new CustomUiOptions();
        // An exception, such as from a null map or a key mapped to null, is logged. Fields set
        // before it keep their values, and the partly filled options are still returned.
        try {
            if (intConfigs.containsKey("reminderLogo")) {
                //noinspection ConstantConditions
                customUi.reminderLogo = intConfigs.get("reminderLogo").intValue();
            }

            if (intConfigs.containsKey("progressDrawableResId")) {
                //noinspection ConstantConditions
                customUi.progressDrawableResId = intConfigs.get("progressDrawableResId").intValue();
            }

            if (intConfigs.containsKey("notificationSmallIcon")) {
                //noinspection ConstantConditions
                customUi.notificationSmallIcon = intConfigs.get("notificationSmallIcon").intValue();
            }

            if (intConfigs.containsKey("notificationLargeIcon")) {
                //noinspection ConstantConditions
                customUi.notificationLargeIcon = intConfigs.get("notificationLargeIcon").intValue();
            }

            if (intConfigs.containsKey("okButtonBackground")) {
                customUi.okButtonBackground = intConfigs.get("okButtonBackground").intValue();
            }

            if (intConfigs.containsKey("okButtonTextColor")) {
                customUi.okButtonTextColor = intConfigs.get("okButtonTextColor").intValue();
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "customUiOptions exception. ", e);
        }

        return customUi;
    }

    @Override
    public Map<String, String> getExtraConfigs() {
        if (configs == null) {
            return null;
        }
        // Passes the configs service's string map through unchanged, or null when there is no
        // service.
        return configs.getStringConfigs();
    }
}
