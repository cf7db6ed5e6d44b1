/*
 * Supplies the values MTGuard asks for while DeviceFingerprint builds a fingerprint. It takes a
 * configured magic number, plus a push token, channel and UUID found through service lookups, and
 * returns fixed constants for the rest. Each getter runs its lookup again on every call, so
 * nothing is cached between fingerprints.
 */
package com.meituan.grocery.logistics.mtguard.fingerprint;

import com.meituan.android.common.dfingerprint.DFPInfoProvider;
import com.meituan.grocery.logistics.base.config.AppConfig;
import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.jservice.push.IPushTokenFetcher;
import com.meituan.grocery.logistics.jservice.utils.IApkInfoFetcher;

public class FingerprintInfoProvider implements DFPInfoProvider {

    private static final String GROUP = "mtguard";
    private static final String MAGIC_NUMBER_KEY = "magic_number";

    public FingerprintInfoProvider() { }

    @Override
    public String getMagicNumber() {
        return AppConfig.getString(GROUP, MAGIC_NUMBER_KEY);
    }

    @Override
    public String getPushToken() {
        IPushTokenFetcher fetcher = ServiceLoaderUtil.getService(IPushTokenFetcher.class, "push-token");
        // An empty string is returned when no service named push-token is registered.
        return fetcher == null ? "" : fetcher.fetchToken(AppContext.getApplication());
    }

    @Override
    public String getChannel() {
        IApkInfoFetcher fetcher = ServiceLoaderUtil.getService(IApkInfoFetcher.class, "apk-fetcher");
        // When no apk-fetcher service is registered, the channel is a fixed fallback label instead
        // of null.
        return fetcher == null ? "未知渠道" : fetcher.getChannel();
    }

    @Override
    public String business() {
        return "DP";
    }

    @Override
    public String dpid() {
        return "DP";
    }

    @Override
    public String optional() {
        // No optional data is supplied, so the library receives null here.
        return null;
    }

    @Override
    public String getUUID() {
        // The UUID comes from a dedicated fetcher accessor, not from a named service lookup like
        // the two above.
        return ServiceLoaderUtil.getUuidFetcher().getUuid(AppContext.getApplication());
    }

    @Override
    public String source() {
        return "DP";
    }

}
