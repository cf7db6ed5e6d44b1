/*
 * Builds the whitelists once, in the constructor, from a b_2 instance. The scheme set copies that
 * instance's c() set and adds the scheme configured under `app`/`scheme` when it is non-empty. The
 * base set is that instance's a() set itself. b() returns a new empty set on each call.
 */
package com.meituan.grocery.logistics.web.enviroment;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.grocery.logistics.base.config.AppConfig;
import com.sankuai.meituan.android.knb.impl.b_2;
import com.sankuai.meituan.android.knb.w;

import java.util.HashSet;
import java.util.Set;

public final class WebWhitelist implements w.d_2 {

    private static final String APP_GROUP_KEY = "app";
    private static final String SCHEME_KEY = "scheme";
    private Set<String> schemeWhitelist;
    private Set<String> baseWhitelist;

    public WebWhitelist() {
        loadWhitelists();
    }

    private void loadWhitelists() {
        w.d_2 defaultHandler = new b_2();

        // Copied so that adding the configured scheme leaves the b_2 set unchanged.
        schemeWhitelist = new HashSet<>(defaultHandler.c());
        String scheme = AppConfig.getString(APP_GROUP_KEY, SCHEME_KEY);
        if (!TextUtils.isEmpty(scheme)) {
            schemeWhitelist.add(scheme);
        }
        // Not copied; a() returns the same set object that b_2's a() returned.
        baseWhitelist = defaultHandler.a();
    }

    @NonNull
    @Override
    public Set<String> a() {
        return baseWhitelist;
    }

    @Override
    @Deprecated
    public Set<String> b() {
        return new HashSet<>();
    }

    /**
     * scheme 白名单
     */
    @Override
    @NonNull
    public Set<String> c() {
        return schemeWhitelist;
    }
}
