package com.meituan.grocery.logistics.network.enviroment;

import android.net.Uri;
import android.text.TextUtils;

import com.meituan.grocery.logistics.base.config.AppBuildConfig;
import com.meituan.grocery.logistics.jservice.debug.DebugNetMock;

/**
 * The debug network switch: dev builds talk to the test hosts, other builds to production. A
 * production URL maps to its test host by the naming the app's hosts follow
 * ("https://upload.example/x" becomes "http://upload-test.example/x").
 */
public class DebugNetMockImpl implements DebugNetMock {

    @Override
    public String resolveMockUrl(String hook) {
        if (!isMockEnabled() || TextUtils.isEmpty(hook)) {
            return hook;
        }
        Uri uri = Uri.parse(hook);
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return hook;
        }
        int dot = host.indexOf('.');
        String testHost = dot > 0 ? host.substring(0, dot) + "-test" + host.substring(dot) : host + "-test";
        String authority = uri.getPort() > 0 ? testHost + ":" + uri.getPort() : testHost;
        return uri.buildUpon().scheme("http").encodedAuthority(authority).build().toString();
    }

    @Override
    public boolean isMockEnabled() {
        return AppBuildConfig.isDevBuild();
    }
}
