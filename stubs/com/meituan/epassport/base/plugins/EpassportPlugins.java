// Stand-in for the EPassport SDK's plug-in registry (outside code): the hooks the SDK's pages ask before their
// default behaviour. The app's login and sign-up callbacks answer the hooks they cover; every other hook is not
// taken over (false), so the page goes on with its default.
package com.meituan.epassport.base.plugins;

import android.support.v4.app.FragmentActivity;

import com.meituan.epassport.base.error.EpassportException;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.plugins.callbacks.a;
import com.meituan.epassport.base.plugins.callbacks.b;

public final class EpassportPlugins {
    private static final EpassportPlugins INSTANCE = new EpassportPlugins();
    private a loginCallback;
    private b signUpCallback;

    public static EpassportPlugins getInstance() {
        return INSTANCE;
    }

    public void register(a callback) {
        loginCallback = callback;
    }

    public void register(b callback) {
        signUpCallback = callback;
    }

    public boolean handleLoginResult(FragmentActivity activity, TokenBaseModel token, int type, String account) {
        return loginCallback != null && loginCallback.a(activity, token, type, account);
    }

    public boolean handleLoginSuccess(FragmentActivity activity, TokenBaseModel token) {
        return false;
    }

    public boolean handleLoginFailure(FragmentActivity activity, EpassportException e) {
        return false;
    }

    public boolean handleRequestFailure(FragmentActivity activity, EpassportException e) {
        return false;
    }

    public boolean handleAccountNotExist(FragmentActivity activity, String message) {
        return false;
    }

    public boolean handleRegisterClick(FragmentActivity activity) {
        return loginCallback != null && loginCallback.a(activity);
    }

    public boolean handleFindAccount(FragmentActivity activity) {
        return false;
    }

    public boolean handleFindPassword(FragmentActivity activity) {
        return false;
    }

    public boolean onSendSmsSuccess(FragmentActivity activity) {
        return false;
    }

    public boolean handleSendSmsFailure(FragmentActivity activity, Throwable t) {
        return false;
    }

    public boolean handleLoginClick(FragmentActivity activity) {
        return signUpCallback != null && signUpCallback.a(activity);
    }

    public boolean handleSignUpResult(FragmentActivity activity, TokenBaseModel token, int code, String phone) {
        return signUpCallback != null && signUpCallback.a(activity, token, code, phone);
    }

    public boolean handleSignUpSuccess(FragmentActivity activity, TokenBaseModel token) {
        return false;
    }

    public boolean handleSignUpFailure(FragmentActivity activity, Throwable t) {
        return false;
    }
}
