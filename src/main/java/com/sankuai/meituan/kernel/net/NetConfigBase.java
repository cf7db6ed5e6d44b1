/*
 * Default config: every flag returns false, the extra args are null, and the OkHttp builder hook
 * does nothing, so a subclass overrides only what it needs.
 */
package com.sankuai.meituan.kernel.net;

import android.support.annotation.NonNull;

import okhttp3.OkHttpClient;

public abstract class NetConfigBase implements NetConfigSpec {
    public void configureClient(@NonNull OkHttpClient.Builder builder) {}
    @Override
    public Object[] getExtraArgs() { return null; }
    @Override
    public boolean isSecure() { return false; }
    @Override
    public boolean isNonBlocking() { return false; }
    public boolean isDebuggable() { return false; }
    public boolean isCacheable() { return false; }
}
