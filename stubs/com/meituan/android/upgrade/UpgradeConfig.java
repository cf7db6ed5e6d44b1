// Stand-in for the upgrade SDK's settings (outside code): what the app tells the SDK.
package com.meituan.android.upgrade;

import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.util.Map;

public abstract class UpgradeConfig {
    public abstract String getAppName();

    public abstract String getMd5();

    public abstract String getCityId();

    public abstract boolean isSilentDownload();

    public abstract boolean isAutoInstall();

    public abstract boolean isResumeDownloadEnabled();

    public abstract long getVersionCode();

    public abstract RawCall.Factory getCallFactory();

    public abstract String getUserId();

    public abstract String getUuid();

    public abstract String getApkVersion();

    public abstract CustomUiOptions getCustomUiOptions();

    public abstract Map<String, String> getExtraConfigs();
}
