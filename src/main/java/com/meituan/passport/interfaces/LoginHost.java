/*
 * Contract a login host implements: it creates a PassportPlugin, reports whether it is enabled,
 * starts login from an activity, exposes token, secret and expiry time, and takes LoginCallback
 * instances or per-cid result listeners.
 */
package com.meituan.passport.interfaces;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.meituan.passport.LoginActivity;
import com.meituan.passport.plugins.PassportPlugin;

public interface LoginHost {

    PassportPlugin createPlugin(Context context);

    boolean isEnabled();

    void startLogin(FragmentActivity activity);

    void registerListener(String cid, LoginActivity.LoginResultCallback listener);

    String getToken();

    String getSecret();

    long getExpireTime();

    void setCallback(LoginCallback callback);

    void attachCallback(Context context, LoginCallback callback);
}
