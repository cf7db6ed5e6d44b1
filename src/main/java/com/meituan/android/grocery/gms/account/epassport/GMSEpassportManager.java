/*
 * Implements the app's account interface on top of the Epassport SDK. init sets up the SDK and its
 * environment once. login registers a plugin callback and then opens the login page. On success
 * the callback stores the token as a web cookie, keeps the redirect hint, runs device binding and
 * then tells listeners. The sign-up page is reached from the login page through a second callback,
 * and its back action returns to login. Listener fan-out and the listener list are guarded by this
 * object's monitor, and each notification iterates over a copy so that listeners may add or remove
 * themselves while being notified.
 */
package com.meituan.android.grocery.gms.account.epassport;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.meituan.android.grocery.gms.account.devicebind.DeviceBindHelper;
import com.meituan.android.grocery.gms.account.epassport.env.EpassportEnvConfig;
import com.meituan.android.grocery.gms.account.epassport.ui.login.GmsLoginActivity;
import com.meituan.android.grocery.gms.account.epassport.ui.register.GmsRegisterActivity;
import com.meituan.android.grocery.gms.business.location.reporter.event.DriverCodeChangeEvent;
import com.meituan.android.grocery.gms.business.location.reporter.event.EventBus;
import com.meituan.android.yoda.plugins.c_2;
import com.meituan.android.yoda.plugins.d_2;
import com.meituan.epassport.base.EpassportSdk;
import com.meituan.epassport.base.network.g;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.plugins.EpassportPlugins;
import com.meituan.epassport.manage.b;
import com.meituan.grocery.logistics.base.config.AppBuildConfig;
import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.log.Logger;
import com.meituan.grocery.logistics.base.service.account.AccountListener;
import com.meituan.grocery.logistics.base.service.account.LogisticsAccountInterface;
import com.meituan.grocery.logistics.network.enviroment.NetEnvironmentHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;

/**
 * Epassport 登录管理类
 */
public class GMSEpassportManager implements LogisticsAccountInterface {
    /**
     * Fixed identifier returned by getAccountId; it names this account provider, not the signed-in
     * user.
     */
    public static final String ACCOUNT_KEY = "gms-ep-account";
    
    /**
     * Marks that init has not resolved an environment yet; isLogin skips its environment-change
     * check while this is set.
     */
    private static final int ENV_UNSET = -1;
    /**
     * The offline and online values are handed to EpassportSdk.setEnv as they are.
     */
    private static final int ENV_OFFLINE = 1;
    private static final int ENV_ONLINE = 4;
    
    @IntDef({
            ENV_UNSET,
            ENV_OFFLINE,
            ENV_ONLINE
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface EpassportEnvType {
    }
    
    private static final String LOG_TAG = "GMSEpassportManager";
    
    @EpassportEnvType
    private int currentEnv = ENV_UNSET;
    /**
     * Makes init idempotent; a second call leaves the SDK and the environment as the first call
     * set them.
     */
    private boolean initialized = false;
    private String redirectUrl;
    private ArrayList<AccountListener> accountListeners;
    /** Set by login(); the login page's first close without a session is the user backing out. */
    private boolean loginPageOpen;
    
    @Override
    public void init(Application application) {
        if (initialized) {
            return;
        }
        // Must be resolved before EpassportSdk.setEnv(currentEnv) below and before isLoggedIn compares against it.
        currentEnv = resolveEnvType();
        //初始化EpassportManage
        b.a();
        // 初始化 SDK 环境
        EpassportSdk.init(application, new EpassportEnvConfig());
        
        if (AppBuildConfig.isDebugBuild() || AppBuildConfig.isDevBuild()) {
            EpassportSdk.setDebug(true);
        }
    
        // The account is loaded before the environment is set; isLogin then reads the token
        // through EpassportSdk.getToken.
        EpassportSdk.loadAccount();
        EpassportSdk.setEnv(currentEnv);
        configureYodaNetEnv();
        initialized = true;
    }
    
    private void configureYodaNetEnv() {
        // Does nothing unless the mock network environment is enabled.
        if (NetEnvironmentHelper.isMockEnabled()) {
            d_2.c().a(new c_2() {
                @Override
                public int getNetEnv() {
                    return 5;
                }
            });
        }
    }
    
    @EpassportEnvType
    private int resolveEnvType() {
        // Mock enabled selects the offline environment; otherwise the online one.
        if (!NetEnvironmentHelper.isMockEnabled()) {
            return ENV_ONLINE;
        }
        return ENV_OFFLINE;
    }
    
    @Override
    public boolean isLogin() {
        if (AppBuildConfig.isDebugBuild()) {
            // Only in debug builds: if the mock switch changed after init, the session belongs to
            // the other environment, so it is logged out and the SDK is moved to the new
            // environment. That call reports not logged in even if a token was present.
            if (currentEnv != ENV_UNSET && currentEnv != resolveEnvType()) {
                logout();
                currentEnv = resolveEnvType();
                EpassportSdk.setEnv(currentEnv);
                return false;
            }
        }
        // Logged in means EpassportSdk.getToken() returns a non-empty token.
        return !TextUtils.isEmpty(EpassportSdk.getToken());
    }
    
    @Override
    public void login() {
        final com.meituan.epassport.base.plugins.callbacks.a callback =
                new com.meituan.epassport.base.plugins.callbacks.a() {
            @Override
            public boolean a(final FragmentActivity activity, final TokenBaseModel base, final int code, final String hint) {
                com.dianping.titans.utils.b_2.a(new HttpCookie("token", base.getAccessToken().getAccessToken()));
                redirectUrl = hint;
                DeviceBindHelper.updateDevice(activity, new DeviceBindHelper.DeviceBindCallback() {
                    @Override
                    public void updateDeviceCallback(boolean success) {
                        notifyLoginSuccess();
                        activity.finish();
                    }
                });
                return true;
            }
            
            @Override
            public boolean a(final FragmentActivity activity) {
                showSignUp(activity);
                return true;
            }
        };
        EpassportPlugins.getInstance().register(callback);
        // Set before the page opens so that the page's later notifyAccountChanged can tell a
        // cancel apart from a real change.
        loginPageOpen = true;
        startLoginActivity();
    }
    
    private void showSignUp(final Activity hostActivity) {
        com.meituan.epassport.base.plugins.callbacks.b callback =
                new com.meituan.epassport.base.plugins.callbacks.b() {
            @Override
            public boolean a(FragmentActivity activity, TokenBaseModel model, int requestCode, String hint) {
                // A null model only logs, so listeners get no login event and neither page is
                // closed.
                if (model != null) {
                    redirectUrl = hint;
                    String token = model.getAccessToken().getAccessToken();
                    com.dianping.titans.utils.b_2.a(new HttpCookie("token", token));
                    DeviceBindHelper.updateDevice(activity, new DeviceBindHelper.DeviceBindCallback() {
                        @Override
                        public void updateDeviceCallback(boolean success) {
                            notifyLoginSuccess();
                            // Closes both the login page that opened sign-up and the register page
                            // itself.
                            hostActivity.finish();
                            activity.finish();
                        }
                    });
                } else {
                    Logger.info(LOG_TAG, "sign up success but no model");
                }
                return true;
            }
            
            @Override
            public boolean a(FragmentActivity activity) {
                // Back from sign-up registers a fresh login callback and opens a new login page
                // before this one closes.
                login();
                activity.finish();
                return true;
            }
        };
        EpassportPlugins.getInstance().register(callback);
        startRegisterActivity(hostActivity);
    }
    
    /**
     * 退出登录
     */
    @Override
    public void logout() {
        // Listeners get onLogout on success and on failure alike, so the app treats the user as
        // logged out either way.
        EpassportSdk.logout(AppContext.getApplication(), new g() {
            
            @Override
            public void a() {
                notifyLogout();
            }
            
            @Override
            public void a(final String message) {
                notifyLogout();
                Logger.info(LOG_TAG, "Logout failure: " + message);
            }
        });
    }
    
    /**
     * 获取accessToken
     *
     * @return accessToken
     */
    @Override
    public String getToken() {
        // Normalizes a null token to "" so callers never receive null.
        String token = EpassportSdk.getToken();
        if (TextUtils.isEmpty(token)) {
            return "";
        }
        return token;
    }
    
    /**
     * Holds the hint from the most recent successful login or sign-up; returns "" before the first
     * one.
     */
    public String getRedirectUrl() {
        if (!TextUtils.isEmpty(redirectUrl)) {
            return redirectUrl;
        }
        return "";
    }
    
    @Nullable
    public String getAccountIdString() {
        // Goes through isLogin, which in debug builds can itself trigger a logout; getUserId
        // below does no such check.
        return isLogin() ? String.valueOf(EpassportSdk.getAccount().getBizAcctId()) : "";
    }
    
    @Override
    public long getUserId() {
        // Unlike getAccountIdString, this reads the account without checking the login state
        // first.
        return EpassportSdk.getAccount().getBizAcctId();
    }

    @Override
    public String getAccountId() {
        return ACCOUNT_KEY;
    }

    @Override
    public String getNickName() {
        return getAccountName();
    }

    @Override
    public String getPhone() {
        // The merchant account's answer carries no phone.
        return "";
    }
    
    @Override
    public String getAccountName() {
        String name = EpassportSdk.getAccount().getName();
        return TextUtils.isEmpty(name) ? "" : name;
    }
    
    /**
     * 跳转登录界面
     */
    private void startLoginActivity() {
        Intent intent = new Intent(AppContext.getApplication(), GmsLoginActivity.class);
        // NEW_TASK is required because the page is started from the application context rather
        // than an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getApplication().startActivity(intent);
    }
    
    
    private void startRegisterActivity(Activity activity) {
        Intent registerActivity = new Intent(activity, GmsRegisterActivity.class);
        activity.startActivity(registerActivity);
    }
    
    /**
     * 登录成功响应监听
     */
    private synchronized void notifyLoginSuccess() {
        if (accountListeners != null) {
            // Iterates over a copy so that a listener may add or remove listeners without breaking
            // the loop.
            for (final AccountListener listener : new ArrayList<>(accountListeners)) {
                listener.onLogin();
            }
        }
    }
    
    /**
     * 账户信息变更响应监听
     */
    public synchronized void notifyAccountChanged() {
        // The login page sends this as it closes; a listener that closes it again gets no second cancel.
        final boolean canceled = loginPageOpen && !isLogin();
        // Cleared before notifying, so only the first notification after login() can be reported
        // as a cancel. For example, closing the login page without a token gives onLoginCanceled
        // once, and later calls give onAccountChanged.
        loginPageOpen = false;
        if (accountListeners != null) {
            for (final AccountListener listener : new ArrayList<>(accountListeners)) {
                if (canceled) {
                    listener.onLoginCanceled();
                } else {
                    listener.onAccountChanged();
                }
            }
        }
    }
    
    /**
     * 退出登录响应监听
     */
    private synchronized void notifyLogout() {
        if (accountListeners != null) {
            for (final AccountListener listener : new ArrayList<>(accountListeners)) {
                listener.onLogout();
            }
        }
        // Posted after every listener has run, with empty values that clear the driver code.
        EventBus.getInstance().post(new DriverCodeChangeEvent("", ""));
    }
    
    /**
     * 添加监听
     *
     * @param listener 监听
     */
    @Override
    public synchronized void addAccountListener(AccountListener listener) {
        // The list is created on first add; null listeners and duplicates are ignored.
        if (accountListeners == null) {
            accountListeners = new ArrayList<>();
        }
        addIfAbsent(accountListeners, listener);
    }
    
    /**
     * 移除监听
     *
     * @param listener 监听
     */
    @Override
    public synchronized void removeAccountListener(AccountListener listener) {
        // Safe to call before any listener was added, because removeFromList returns when the list
        // is still null.
        removeFromList(accountListeners, listener);
    }
    
    private static <T> void addIfAbsent(final List<T> list, final T item) {
        if (item == null) {
            return;
        }
        if (!list.contains(item)) {
            list.add(item);
        }
    }
    
    private static <T> void removeFromList(final List<T> list, final T item) {
        if (item == null) {
            return;
        }
        if (list == null) {
            return;
        }
        list.remove(item);
    }
    
    @Override
    public String getAccountType() {
        // Account type string reported for this provider.
        return "epassport";
    }
}
