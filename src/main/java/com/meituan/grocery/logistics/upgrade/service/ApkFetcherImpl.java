/*
 * Supplies the app version, the APK channel and named channel metadata through the IApkInfoFetcher
 * contract by delegating to AppBuildConfig, the cached channel in ApkUtils and ChannelReader.
 */
package com.meituan.grocery.logistics.upgrade.service;

import android.text.TextUtils;

import com.meituan.android.common.channel.ChannelReader;
import com.meituan.grocery.logistics.base.config.AppBuildConfig;
import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.jservice.utils.IApkInfoFetcher;
import com.meituan.grocery.logistics.upgrade.utils.ApkUtils;

public class ApkFetcherImpl implements IApkInfoFetcher {

    @Override
    public String getVersion() {
        return AppBuildConfig.getVersionName();
    }

    @Override
    public String getChannel() {
        return ApkUtils.getChannel();
    }

    @Override
    public String getMetaData(String key) {
        // Reads the entry stored under key in the APK's channel info; a null or empty result is
        // returned as "", so this method never returns null.
        String value = ChannelReader.getChannelInfo(AppContext.getApplication(), key);
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return value;
    }

}
