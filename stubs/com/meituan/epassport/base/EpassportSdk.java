// Stand-in for the EPassport (merchant account) SDK's entry point (outside code; the sign-in service is not rebuilt).
// It keeps the signed-in merchant account (token, biz account id and name) in the app's preferences, answers the
// environment the app sets, and logs out on the merchant server (the local server's PassportEndpoints). The SDK's
// own login and sign-up pages are not rebuilt: the app opens its own pages through the plug-in callbacks
// (EpassportPlugins), so openLogin/openSignUp only record the request. EPassportSdkManager is the same SDK under
// another name: it hands on to this class.
package com.meituan.epassport.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.meituan.epassport.base.network.EPassportLoginApi;
import com.meituan.epassport.base.network.McManager;
import com.meituan.epassport.base.network.g;
import com.meituan.epassport.base.network.model.TokenBaseModel;

import java.util.Collections;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class EpassportSdk {
    /** The app's environment settings handed to init. */
    public interface EnvConfig {
    }

    private static final String STORE = "epassport_sdk";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_ACCOUNT = "account";

    private static Application application;
    private static EnvConfig envConfig;
    private static boolean debug;
    private static int env;
    private static TokenBaseModel.BizAcct account;
    private static int pageRequests;

    private EpassportSdk() {
    }

    public static void init(Application app, EnvConfig config) {
        application = app;
        envConfig = config;
    }

    public static Application getApplication() {
        return application;
    }

    public static EnvConfig getEnvConfig() {
        return envConfig;
    }

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static boolean isDebug() {
        return debug;
    }

    /** Restores the account that the last login saved. */
    public static void loadAccount() {
        SharedPreferences sp = store();
        if (sp != null) {
            account = new Gson().fromJson(sp.getString(KEY_ACCOUNT, null), TokenBaseModel.BizAcct.class);
        }
    }

    public static void setEnv(int envType) {
        env = envType;
    }

    public static int getEnv() {
        return env;
    }

    /**
     * The signed-in account's token, null when none. It is read from the store each time, so a logout through
     * the SDK's other entry name (EPassportSdkManager, which shares the store) is seen at once.
     */
    public static String getToken() {
        SharedPreferences sp = store();
        return sp == null ? null : sp.getString(KEY_TOKEN, null);
    }

    /** The signed-in merchant account; an empty one when none. */
    public static TokenBaseModel.BizAcct getAccount() {
        return account != null ? account : new TokenBaseModel.BizAcct();
    }

    /** Keeps the token and account of a login or sign-up answer. */
    public static void saveAccount(TokenBaseModel model) {
        String token = model.getAccessToken() == null ? null : model.getAccessToken().getAccessToken();
        account = model.getBizAcct();
        SharedPreferences sp = store();
        if (sp != null) {
            sp.edit().putString(KEY_TOKEN, token).putString(KEY_ACCOUNT, new Gson().toJson(account)).apply();
        }
    }

    /** Ends the session on the server; the local account is cleared and the callback told either way. */
    public static void logout(Context context, g callback) {
        String old = getToken();
        account = null;
        SharedPreferences sp = store();
        if (sp != null) {
            sp.edit().clear().apply();
        }
        McManager.getInstance().create(EPassportLoginApi.class)
                .logout(Collections.singletonMap("token", old == null ? "" : old))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> callback.a(), e -> callback.a(String.valueOf(e.getMessage())));
    }

    public static void openLogin(Context context) {
        pageRequests++;
    }

    public static void openSignUp(Context context) {
        pageRequests++;
    }

    public static int getPageRequests() {
        return pageRequests;
    }

    /** The SDK's preferences: those of the running app (its context holder), else of the app handed to init. */
    private static SharedPreferences store() {
        Context context = com.meituan.android.singleton.h.a() != null ? com.meituan.android.singleton.h.a() : application;
        return context == null ? null : context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }
}
