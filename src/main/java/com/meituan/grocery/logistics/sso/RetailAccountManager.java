/*
 * Process-wide singleton that implements the logistics account interface on top of SSO login and
 * the UserCenter user store. init must run first: it keeps the application context, builds the SSO
 * agent and initializes UserCenter. It also sets an environment hook outside production and
 * subscribes to UserCenter events, which reach the registered AccountListeners on the main thread.
 * login rebuilds the agent and opens the SSO bridge activity on the main thread, while the account
 * getters read the current User from UserCenter.
 */
package com.meituan.grocery.logistics.sso;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.meituan.android.yoda.plugins.c_2;
import com.meituan.android.yoda.plugins.d_2;
import com.meituan.grocery.logistics.base.config.AppConfig;
import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.service.account.AccountListener;
import com.meituan.grocery.logistics.base.service.account.LogisticsAccountInterface;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.jservice.debug.DebugNetMock;
import com.meituan.grocery.logistics.jservice.sso.ISSOConfigFetcher;
import com.meituan.grocery.logistics.sso.sso.SsoBridgeActivity;
import com.meituan.grocery.logistics.sso.sso.SsoPageStackManager;
import com.meituan.grocery.logistics.sso.sso.User;
import com.meituan.grocery.logistics.sso.sso.UserCenter;
import com.meituan.ssologin.HostType;
import com.meituan.ssologin.SsoManager;
import com.meituan.ssologin.utils.SafeClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class RetailAccountManager implements LogisticsAccountInterface {

    private static final String TAG = "RetailAccountManager";

    /**
     * Application passed to init and assigned nowhere else, so the bridge launch in login and the
     * UserCenter lookups depend on init having run.
     */
    private Context context;

    /**
     * Created by the first add and null until then; add, remove and dispatch all hold this
     * object's monitor while touching it.
     */
    private ArrayList<AccountListener> mOnAccountChangeListeners;

    /**
     * Set true only at the end of a fully successful init, so an init that fails while building
     * the agent can be repeated.
     */
    private boolean isSSOInited;

    /**
     * Whether the last buildSSOAgent call produced an agent; init and login both stop when it is
     * false.
     */
    private boolean isSSOClientConfig;

    /**
     * Attached by startLogin; on login it closes every page held by SsoPageStackManager, and the
     * other two callbacks only log.
     */
    private final AccountListener ssoPageListener = new AccountListener() {
        @Override
        public void onLogin() {
            AppLogger.info(TAG, "onLogin");
            SsoPageStackManager.getInstance().finishAllPages();
        }

        @Override
        public void onLoginCanceled() {
            AppLogger.info(TAG, "onLoginCanceled");
        }

        @Override
        public void onLogout() {
            AppLogger.info(TAG, "onLogout");
        }
    };

    /**
     * Holder idiom: INSTANCE is created when this class is first used, which is the first
     * getInstance call, and JVM class initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        public static final RetailAccountManager INSTANCE = new RetailAccountManager();
    }

    private RetailAccountManager() {
    }

    public static RetailAccountManager getInstance() {
        return RetailAccountManager.InstanceHolder.INSTANCE;
    }

    /**
     * After a success, later calls return at once. If the agent cannot be built, init stops after
     * storing the context and leaves isSSOInited false; UserCenter init, the environment hook and
     * the event subscription happen only once an agent exists.
     */
    @Override
    public void init(Application application) {
        AppLogger.info(TAG, "sso init, isSSOInited: " + isSSOInited);
        if (isSSOInited) {
            return;
        }
        context = application;
        // A missing or disabled net mock means production; an enabled mock selects TEST hosts and
        // turns on the environment hook.
        boolean isProd = !isNetMockEnabled();
        buildSSOAgent(isProd);
        if (!isSSOClientConfig) {
            AppLogger.info(TAG, "init, SSO Agent create failed.");
            return;
        }
        UserCenter.getInstance(context).init();
        configureYodaEnv(isProd);
        subscribeUserChanges();
        isSSOInited = true;
    }

    /**
     * A missing debug-net-mock service counts as false; only an enabled mock counts as true.
     */
    private boolean isNetMockEnabled() {

        DebugNetMock debugNetMock = ServiceLoaderUtil.getService(DebugNetMock.class, "debug-net-mock");
        return debugNetMock != null && debugNetMock.isMockEnabled();
    }

    /**
     * 根据传入参数 {@code isProd} 构建 SSO Agent。
     *
     * @param isProd 是否使用生产环境，true 表示生产环境，false 为测试环境
     */
    private void buildSSOAgent(boolean isProd) {
        // isSSOClientConfig becomes true only after ssoBuilder.build(context) returns, and any
        // exception sets it false. The early returns for a missing service, an empty clientId or
        // an appId of zero or less leave the previous value as it was.
        try {
            // The service lookup is inside the try, so a lookup that throws also lands in the
            // catch and clears isSSOClientConfig.
            ISSOConfigFetcher ssoConfigService = ServiceLoaderUtil.getService(ISSOConfigFetcher.class, "sso-fetcher");

            if (ssoConfigService == null) {
                AppLogger.error(TAG, "sso config null");
                return;
            }

            String clientId = ssoConfigService.getToken();
            int appId = AppConfig.getInt("app", "app_id");
            String subTitle = ssoConfigService.getUserId();
            String leftButtonText = ssoConfigService.getPhone();
            String leftThemeColor = ssoConfigService.getAppId();
            String rightButtonText = ssoConfigService.getAppSecret();
            String rightThemeColor = ssoConfigService.getRedirectUrl();
            View.OnClickListener leftButtonListener = ssoConfigService.getRightButtonListener();
            View.OnClickListener rightButtonListener = ssoConfigService.getLeftButtonListener();
            Map<String, String> headers = ssoConfigService.getLoginParams();
            boolean showBottomItems = ssoConfigService.isAutoLogin();
            Map<String, String> params = ssoConfigService.getExtraParams();

            if (TextUtils.isEmpty(clientId)) {
                AppLogger.info(TAG, "sso clientId not config\uff0c sso not support.");
                return;
            }

            if (appId <= 0) {
                AppLogger.info(TAG, "appId not config\uff0c sso not support.");
                return;
            }

            // The builder gets fixed display settings, clientId as the app name, PROD or TEST
            // hosts according to isProd, and the configured appId.
            SsoManager.SsoBuilder ssoBuilder = new SsoManager.SsoBuilder();
            ssoBuilder.setShowClose(false)
                    .setSubTitle(subTitle)
                    .setShowSkip(false)
                    .setAppName(clientId)
                    .setHostType(isProd ? HostType.PROD : HostType.TEST)
                    .setShowHeader(true)
                    .setHostAppId2(appId);

            // Both button helpers may call setThemeColor; the right button is configured last, so
            // its color call, when made, comes after the left one's.
            applyParams(showBottomItems, params, ssoBuilder);
            applyHeaders(headers, ssoBuilder);
            configureLeftButton(leftButtonText, leftThemeColor, leftButtonListener, ssoBuilder);
            configureRightButton(rightButtonText, rightThemeColor, rightButtonListener, ssoBuilder);

            ssoBuilder.build(context);
            isSSOClientConfig = true;
        } catch (Exception e) {
            AppLogger.error(TAG, "buildSSOAgent exception.", e);
            isSSOClientConfig = false;
        }
    }

    /**
     * setShowBottomItems is applied every time; each entry of a non-empty params map becomes one
     * bottom item, in the map's iteration order.
     */
    private void applyParams(boolean showBottomItems, Map<String, String> params, SsoManager.SsoBuilder ssoBuilder) {
        ssoBuilder.setShowBottomItems(showBottomItems);
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                ssoBuilder.addBottomItem(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Each entry becomes a link under its map key; a null or empty map adds none.
     */
    private void applyHeaders(Map<String, String> headers, SsoManager.SsoBuilder ssoBuilder) {
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                ssoBuilder.addLink(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * A button is added only when the text is non-empty and the listener exists; the theme color
     * is set only along with that button, so a color without a button is ignored.
     */
    private void configureLeftButton(String leftButtonText, String leftThemeColor,
                                     View.OnClickListener leftButtonListener, SsoManager.SsoBuilder ssoBuilder) {
        if (!TextUtils.isEmpty(leftButtonText) && leftButtonListener != null) {
            // Wraps the View listener in a SafeClickListener so that its onSafeClick calls onClick.
            ssoBuilder.addButton(leftButtonText, new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    leftButtonListener.onClick(v);
                }
            });
            if (!TextUtils.isEmpty(leftThemeColor)) {
                ssoBuilder.setThemeColor(leftThemeColor);
            }
        }
    }

    /**
     * Same rules as the left button: text and listener are both required, and the color applies
     * only with the button.
     */
    private void configureRightButton(String rightButtonText, String rightThemeColor,
                                      View.OnClickListener rightButtonListener, SsoManager.SsoBuilder ssoBuilder) {
        if (!TextUtils.isEmpty(rightButtonText) && rightButtonListener != null) {
            ssoBuilder.addButton(rightButtonText, new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    rightButtonListener.onClick(v);
                }
            });
            if (!TextUtils.isEmpty(rightThemeColor)) {
                ssoBuilder.setThemeColor(rightThemeColor);
            }
        }
    }

    /**
     * Acts only when isProd is false, registering an environment override; production changes
     * nothing here.
     */
    private void configureYodaEnv(boolean isProd) {
        if (!isProd) {
            d_2.c().a(new c_2() {
                @Override
                public int getNetEnv() {
                    return 5;
                }
            });
        }
    }

    /**
     * Events are delivered on the main thread, so dispatchAccountEvent and every listener callback
     * run there. init reaches this only on the path that then sets isSSOInited, so later init
     * calls do not subscribe again.
     */
    private void subscribeUserChanges() {
        UserCenter.getInstance(context).getUserEventObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
            @Override
            public void call(Object event) {
                handleEvent((UserCenter.UserEvent) event);
            }

            public void handleEvent(UserCenter.UserEvent event) {
                RetailAccountManager.this.dispatchAccountEvent(event);
            }
        });
    }

    /**
     * Null when logged out; otherwise the token of UserCenter's current user.
     */
    @Override
    public String getToken() {
        return isLogin() ? UserCenter.getInstance(context).getUser().token : null;
    }


    /**
     * Gives an empty string rather than null when there is no current user; getAccount runs twice,
     * each time building a fresh copy. getUserName below follows the same rule.
     */
    @Override
    public String getMobile() {
        if (getAccount() != null) {
            return getAccount().mobile;
        } else {
            return "";
        }
    }

    @Override
    public String getUserName() {
        if (getAccount() != null) {
            return getAccount().username;
        } else {
            return "";
        }
    }

    /**
     * Gives 0 both when logged out and when the id cannot be parsed as a long: an id of "abc" is
     * logged and yields 0.
     */
    @Override
    public long getUserId() {
        long userId = 0;
        try {
            userId = isLogin() ? Long.parseLong(UserCenter.getInstance(context).getUser().id) : userId;
        } catch (Exception e) {
            AppLogger.error(TAG, "RetailAccountManager getUserId exception: ", e);
        }
        return userId;
    }

    /**
     * Null when logged out; a logged-in user with a null id gives the text "null", because
     * String.valueOf takes its Object overload.
     */
    @Override
    public String getUserIdString() {
        return isLogin() ? String.valueOf(UserCenter.getInstance(context).getUser().id) : null;
    }

    /**
     * Unlike init, this rebuilds the SSO agent on every call and ignores isSSOInited, so the
     * current net-mock setting is read each time.
     */
    @Override
    public void login() {

        AppLogger.info(TAG, "sso login, isSSOClientConfig: " + isSSOClientConfig);

        boolean isProd = !isNetMockEnabled();
        buildSSOAgent(isProd);

        if (!isSSOClientConfig) {
            AppLogger.info(TAG, "login, SSO Agent create failed.");
            return;
        }

        // startLogin runs on the main thread: directly when the caller is already there, otherwise
        // posted to the main looper's queue to run later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            startLogin();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    startLogin();
                }
            });
        }
    }


    /**
     * Null listeners and listeners already present by equals are ignored, so registering one twice
     * still gives one callback per event.
     */
    @Override
    public synchronized void addOnAccountChangeListener(AccountListener listener) {
        AppLogger.info(TAG, "addOnAccountChangeListener: " + listener);
        if (mOnAccountChangeListeners == null) {
            mOnAccountChangeListeners = new ArrayList<>();
        }
        addListener(mOnAccountChangeListeners, listener);
    }

    /**
     * Before any add the list is null, and removeListener then does nothing.
     */
    @Override
    public synchronized void removeOnAccountChangeListener(AccountListener listener) {
        AppLogger.info(TAG, "removeOnAccountChangeListener: " + listener);
        removeListener(mOnAccountChangeListeners, listener);
    }

    @Override
    public void logout() {
        AppLogger.info(TAG, "sso logout");
        UserCenter.getInstance(context).logout();
    }

    @Override
    public boolean isLogin() {
        return UserCenter.getInstance(context).isLogin();
    }

    /**
     * Builds a new RetailAccount copy from UserCenter's current user on each call; null when there
     * is none.
     */
    private RetailAccount getAccount() {
        User user = UserCenter.getInstance(context).getUser();
        return user == null ? null : RetailAccount.buildAccount(user);
    }

    /**
     * contains compares with equals in a linear scan; a listener equal to one already in the list
     * is not added.
     */
    private static <T> void addListener(List<T> list, T listener) {
        if (listener == null) {
            return;
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    private static <T> void removeListener(List<T> list, T listener) {
        if (listener == null) {
            return;
        }
        if (list == null) {
            return;
        }
        list.remove(listener);
    }

    /**
     * Each branch iterates a clone, so a listener that adds or removes listeners during its
     * callback changes only the original list, and no ConcurrentModificationException arises.
     * Because the monitor is reentrant, such calls from the same thread go through. Event types
     * other than login, cancel and logout are ignored.
     */
    private synchronized void dispatchAccountEvent(UserCenter.UserEvent onUserUpdateEvent) {
        switch (onUserUpdateEvent.type) {
            case login:
                if (mOnAccountChangeListeners != null) {
                    for (AccountListener listener : (ArrayList<AccountListener>) mOnAccountChangeListeners.clone()) {
                        listener.onLogin();
                    }
                }
                break;
            case cancel:
                if (mOnAccountChangeListeners != null) {
                    for (AccountListener listener : (ArrayList<AccountListener>) mOnAccountChangeListeners.clone()) {
                        listener.onLoginCanceled();
                    }
                }
                break;
            case logout:
                if (mOnAccountChangeListeners != null) {
                    for (AccountListener listener : (ArrayList<AccountListener>) mOnAccountChangeListeners.clone()) {
                        listener.onLogout();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Page tracking is registered and the closing listener attached before the bridge activity is
     * launched.
     */
    private void startLogin() {

        SsoPageStackManager.getInstance().register();

        // Each call registers the same listener, which is kept only once. On login it closes the
        // pages tracked by SsoPageStackManager.
        ServiceLoaderUtil.getAccount().addOnAccountChangeListener(ssoPageListener);

        openSsoBridge();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because context is an Application, not an Activity;
     * SINGLE_TOP reuses the bridge activity when it is already on top instead of stacking another.
     */
    private void openSsoBridge() {
        Intent intent = new Intent(AppContext.getApplication(), SsoBridgeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public String getLoginType() {
        return "sso";
    }
}
