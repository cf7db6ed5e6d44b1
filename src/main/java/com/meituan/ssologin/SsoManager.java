/*
 * Entry point of an SSO login SDK: a builder collects host-app settings, and build() validates
 * them and initializes a process-wide singleton. Initialization sets the environment, networking,
 * preferences, a connectivity receiver, a background device-id fetch and the select-account
 * switch. Afterwards the singleton opens login screens, runs password login over the network,
 * switches accounts, renews the ssoid from the stored ticket, logs out and expires cookies. Many
 * public methods return silently while config is null, so init must run first. These paths share
 * state: the ticket in TgcStore, the preference keys "key_tgc_cookie" and
 * "device_management_key_sso", and WebView cookies for the SSO host.
 */
package com.meituan.ssologin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.dianping.networklog.Logan;
import com.google.gson.Gson;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.unionid.oneid.OneIdHandler;
import com.meituan.android.common.unionid.oneid.cache.IOneIdCallback;
import com.meituan.ssologin.biz.api.TgcBiz;
import com.meituan.ssologin.biz.impl.AccountBiz;
import com.meituan.ssologin.biz.impl.RenewalBiz;
import com.meituan.ssologin.callback.CountryCodeCallback;
import com.meituan.ssologin.config.LoginTypeConfig;
import com.meituan.ssologin.entity.AppInfo;
import com.meituan.ssologin.entity.CountryCode;
import com.meituan.ssologin.entity.InterCode;
import com.meituan.ssologin.entity.LoginResult;
import com.meituan.ssologin.entity.request.AccountListRequestDTO;
import com.meituan.ssologin.entity.request.LogoutRequest;
import com.meituan.ssologin.entity.request.TgcLoginRequest;
import com.meituan.ssologin.entity.response.AccountListResponse;
import com.meituan.ssologin.entity.response.EnableAccountResponse;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.entity.response.TgcLoginResponse;
import com.meituan.ssologin.receiver.NetworkReceiver;
import com.meituan.ssologin.retrofit.KNetObserver;
import com.meituan.ssologin.retrofit.RetrofitManager;
import com.meituan.ssologin.retrofit.RxHelper;
import com.meituan.ssologin.utils.AppUtils;
import com.meituan.ssologin.utils.LoadingHelper;
import com.meituan.ssologin.utils.PrefsManager;
import com.meituan.ssologin.utils.StatisticsHelper;
import com.meituan.ssologin.utils.TgcStore;
import com.meituan.ssologin.utils.business.BusinessDataManager;
import com.meituan.ssologin.utils.business.BusinessNavigator;
import com.meituan.ssologin.utils.cat.CatHelper;
import com.meituan.ssologin.utils.raptor.RaptorHelper;
import com.meituan.ssologin.utils.ssocat.SsoCatReporter;
import com.meituan.ssologin.view.activity.DeviceManagementActivity;
import com.meituan.ssologin.view.activity.IAMWarningActivity;
import com.meituan.ssologin.view.activity.JTLoginActivity;
import com.meituan.ssologin.view.activity.RenewalSsoActivity;
import com.meituan.ssologin.view.activity.VerifyAccountAndPhoneActivity;
import com.meituan.ssologin.view.activity.VerifySMSAndPhoneActivity;
import com.meituan.ssologin.view.activity.WebViewActivity;
import com.meituan.ssologin.view.fragment.ImgAuthCodeFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton holding the active configuration; network results arrive through KNetObserver's
 * onResult/onFailure, and each reports a metric timed from SystemClock.uptimeMillis().
 */
public class SsoManager {

    /**
     * Assigned only in initWithConfig; while it is null, most entry points below return without
     * doing anything.
     */
    private SsoBuilder config = null;

    public static final String sdkVersion = "Android 2.8.0.2";
    /**
     * Server-side switch, seeded from preferences and then refreshed from the network in
     * refreshSelectAccountSwitch.
     */
    private boolean selectAccountLoginEnabled = false;
    /**
     * Records which login page startLoginActivity last opened; isSelectAccountLoginEnabled ANDs it
     * with the server switch.
     */
    private boolean smsLoginMode = true;

    /**
     * Private so that instances come only from getInstance.
     */
    private SsoManager() { }

    /**
     * Fluent settings holder: every setter returns this so calls can be chained, and build()
     * rejects an empty appName or a hostAppId of zero or below.
     */
    public static class SsoBuilder {
        private String appName = "";
        /**
         * -1 marks "not set"; build() returns null for any value <= 0.
         */
        private int hostAppId = -1;
        private String subTitle = "";
        private boolean showClose = true;
        private boolean showSkip = false;
        private boolean showHeader = true;
        private boolean showBottomItems = true;
        private boolean showLogo = false;
        private boolean feedbackEnabled = true;
        private boolean authDialogEnabled = false;
        /**
         * Used unless setHostType is called; build() passes it on to select the environment.
         */
        private HostType hostType = HostType.PPE;
        /**
         * LinkedHashMap, like the two maps below, so iteration follows the order in which entries
         * were added.
         */
        private Map<String, String> links = new LinkedHashMap<>();
        private Map<String, String> bottomItems = new LinkedHashMap<>();
        /**
         * At most three entries are admitted, through addButton.
         */
        private Map<String, View.OnClickListener> buttons = new LinkedHashMap<>();

        private int titleColor = Color.WHITE;
        private String themeColor = "#FFD100";

        /**
         * Stores the id as given; validation happens only in build().
         */
        public SsoBuilder setHostAppId2(int id) {
            this.hostAppId = id;
            return this;
        }

        public int getHostAppId() {
            return hostAppId;
        }

        public SsoBuilder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public String getAppName() {
            return appName;
        }

        /** The client id (app key) the host configured: the app name. */
        public String getAppKey() {
            return appName;
        }

        /**
         * Returns the same value as getAppName and getAppKey, so the client id is the configured
         * app name.
         */
        public String getClientId() {
            return appName;
        }

        public boolean isFeedbackEnabled() {
            return feedbackEnabled;
        }

        public boolean isAuthDialogEnabled() {
            return authDialogEnabled;
        }

        public SsoBuilder setSubTitle(String subTitle) {
            this.subTitle = subTitle;
            return this;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public SsoBuilder setShowClose(boolean isShow) {
            this.showClose = isShow;
            return this;
        }

        /**
         * Ignores empty titles or urls; adding a title that already exists replaces its url.
         */
        public SsoBuilder addLink(String title, String url) {
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) return this;
            links.put(title, url);
            return this;
        }

        /**
         * Adds a button only if the title is non-empty, the listener is non-null, the title fits
         * in 12 GB2312 bytes, and fewer than three buttons exist. Once three buttons are present,
         * even an existing title is not replaced.
         */
        public SsoBuilder addButton(String title, View.OnClickListener listener) {
            if (TextUtils.isEmpty(title) || listener == null) return this;

            try {
                // Decoding the GB2312 bytes as ISO-8859-1 yields one char per byte, so length() is
                // the byte count. A Chinese character takes two bytes, so six characters (12) pass
                // and seven (14) are rejected; twelve ASCII letters pass.
                String gb2312Chars = new String(title.getBytes("GB2312"), "ISO-8859-1");
                if (gb2312Chars.length() > 12) {
                    return this;
                }
            } catch (UnsupportedEncodingException e) {
                AppUtils.logError(e);
                return this;
            }

            // A fourth distinct title is silently ignored.
            if (buttons.size() < 3) {
                buttons.put(title, listener);
            }
            return this;
        }

        /**
         * The three-item cap is checked before the name and value are validated; a duplicate name
         * overwrites the old value only while fewer than three items exist.
         */
        public SsoBuilder addBottomItem(String name, String value) {
            if (bottomItems.size() >= 3) {
                return this;
            }

            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(value)) return this;
            bottomItems.put(name, value);
            return this;
        }

        /**
         * 底部移动IT热线菜单
         */
        public SsoBuilder addDefaultBottomItems() {
            // Puts two fixed entries, one mail link and one phone link, replacing any entries with
            // the same names. It does not apply the three-item cap of addBottomItem.
            String email = "发邮件给 1000";
            String emailValue = "mailto:1000@helpdesk.example";
            String phone = "打电话给 1000";
            String phoneValue = "tel:010-55550100";
            bottomItems.put(email, emailValue);
            bottomItems.put(phone, phoneValue);
            return this;
        }

        public Map<String, String> getLinks() {
            return links;
        }

        public Map<String, View.OnClickListener> getButtons() {
            return buttons;
        }

        public Map<String, String> getBottomItems() {
            return bottomItems;
        }

        public boolean isShowHeader() {
            return showHeader;
        }

        public SsoBuilder setShowHeader(boolean showHeader) {
            this.showHeader = showHeader;
            return this;
        }

        public boolean isShowLogo() {
            return showLogo;
        }

        public SsoBuilder setShowLogo(boolean showLogo) {
            this.showLogo = showLogo;
            return this;
        }

        public int getTitleColor() {
            return titleColor;
        }

        public SsoBuilder setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public boolean isShowBottomItems() {
            // True only when the flag is on and at least one item exists. For example, with the
            // flag on but no items it returns false; with the flag off it returns false.
            return showBottomItems ? bottomItems.size() > 0 : showBottomItems;
        }

        public SsoBuilder setShowBottomItems(boolean showBottomItems) {
            this.showBottomItems = showBottomItems;
            return this;
        }

        public boolean isShowClose() {
            return showClose;
        }

        public boolean isShowSkip() {
            return showSkip;
        }

        public SsoBuilder setShowSkip(boolean showSkip) {
            this.showSkip = showSkip;
            return this;
        }

        public SsoBuilder setHostType(HostType hostType) {
            this.hostType = hostType;
            return this;
        }

        /**
         * Returns null when appName is empty or hostAppId <= 0. For example, setAppName("x")
         * without setHostAppId2 leaves -1 and yields null. Otherwise it initializes the shared
         * singleton and returns it.
         */
        public SsoManager build(Context context) {
            AppUtils.log(this, "build client: " + appName + ", hostType: " + hostType + ", hostAppId:" + hostAppId);
            if (TextUtils.isEmpty(this.appName)) {
                return null;
            }
            if (this.hostAppId <= 0) {
                return null;
            }
            return SsoManager.getInstance().init(context, hostAppId, hostType, this);
        }

        public SsoBuilder setThemeColor(String themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        public String getThemeColor() {
            return themeColor;
        }
    }

    /**
     * Lazily created by getInstance and shared by every caller in the process.
     */
    private static SsoManager instance;
    /**
     * Kept so that a repeated init can unregister the earlier receiver before registering a new
     * one.
     */
    private NetworkReceiver networkReceiver;

    /**
     * Creates the instance on first use, checking again inside the class lock so that callers
     * racing on the first call do not each construct one.
     */
    public static SsoManager getInstance() {
        if (instance == null) {
            synchronized (SsoManager.class) {
                if (instance == null) {
                    instance = new SsoManager();
                }
            }
        }
        return instance;
    }

    /**
     * @return 服务端开关开启且当前使用短信登录页时为 true
     */
    public boolean isSelectAccountLoginEnabled() {
        return selectAccountLoginEnabled && smsLoginMode;
    }

    /**
     * Does nothing before init. It first loads the cached preference value so the switch has a
     * value at once, then asks the server. A 200 reply overwrites both the field and the
     * preference; any other code or a transport failure keeps the cached value.
     */
    public void refreshSelectAccountSwitch() {
        if(getConfig() == null)
            return;

        final String clientId = getConfig().getAppName();
        selectAccountLoginEnabled = PrefsManager.getInstance().getBoolean("EnableSelectAccountLogin", false);
        AppUtils.log(this, "enableSelectAccountLogin clientId : " + clientId +
                ", enableSelectAccountLogin : " + selectAccountLoginEnabled);

        // With an empty client id, only the cached value is used.
        if (!TextUtils.isEmpty(clientId)) {
            // Start time for the latency reported with the request metric.
            final long start = SystemClock.uptimeMillis();
            RetrofitManager.getInstance()
                    .getService(EnvironmentSelector.environment.getSsoBaseUrl())
                    .enableSelectAccountLogin(clientId)
                    .compose(RxHelper.singleModeThread())
                    .subscribe(new KNetObserver() {

                        @Override
                        public void onStart(Disposable d) {
                        }

                        @Override
                        public void onResult(Object o) {
                            EnableAccountResponse res = (EnableAccountResponse) o;

                            SsoCatReporter.reportRequest("sso_enable_select_account", res.getCode(), start);
                            AppUtils.log(SsoManager.this, "enableSelectAccountLogin res : " + res.toString());

                            // Only a 200 reply is trusted to update the switch; other codes are
                            // reported but ignored.
                            if (res.getCode() == 200) {
                                selectAccountLoginEnabled = res.getData().getEnableSelectAccountLogin();
                                PrefsManager.getInstance().putBoolean("EnableSelectAccountLogin", selectAccountLoginEnabled);
                            }
                        }

                        @Override
                        public void onFailure(String errorString) {
                            // 3 is the code these handlers report for transport-level failures.
                            SsoCatReporter.reportRequest("sso_enable_select_account", 3, start);

                            AppUtils.log(this, "enableSelectAccountLogin error : " + errorString);
                        }
                    });
        }
    }

    public SsoBuilder getConfig() {
        return config;
    }

    /**
     * Records the host app id in AppInfo and starts the two reporting helpers with the host type
     * name and app id, then continues in initWithConfig. build() goes through this path.
     */
    public final SsoManager init(Context context, int hostAppId, HostType hostType, SsoBuilder builder) {
        AppUtils.log(this, "初始化sso sdk");
        AppInfo.getInstance().setHostAppId(hostAppId);
        RaptorHelper.init(context, hostType.name());
        CatHelper.getInstance().init(context, hostAppId);
        return initWithConfig(context, hostType, builder);
    }

    /**
     * The order matters: config, environment, Retrofit and preferences must all be set before the
     * final refreshSelectAccountSwitch call, which reads config and issues a request against the
     * environment's base URL. Called directly, it skips the host-app-id setup done in init.
     */
    public final SsoManager initWithConfig(final Context context, final HostType hostType, final SsoBuilder builder) {
        AppUtils.log(this, "初始化sso sdk");

        // Analytics event tagged with the client id, sent before any other setup.
        Map param = StatisticsHelper.newParams();
        param.put("clientid", builder.getAppName());
        StatisticsHelper.logEvent(context, "b_oa_869hzay2_mc", param);

        // From here on, the config null-checks elsewhere pass.
        config = builder;
        EnvironmentSelector.setEnvironment(hostType);
        RetrofitManager.getInstance().init(context.getApplicationContext());
        PrefsManager.getInstance().init(context.getApplicationContext());
        // Registered on the application context so the receiver is not tied to the lifetime of any
        // activity.
        registerNetworkReceiver(context.getApplicationContext());

        // Device-id setup runs off the calling thread. A one-id is requested only when AppInfo has
        // no device id. The result is stored even when empty, and a 1.0 or 0.0 metric records
        // whether it was non-empty.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OneIdHandler oneIdHandler = OneIdHandler.getInstance(context.getApplicationContext());

                oneIdHandler.init();
                String deviceId = AppInfo.getInstance().getDeviceId();
                AppUtils.log(SsoManager.this, "init deviceId : " + deviceId);
                if (TextUtils.isEmpty(deviceId)) {
                    oneIdHandler.getOneId(new IOneIdCallback() {
                        @Override
                        public void call(String oneid) {
                            AppUtils.log(this, "init  oneId : " + oneid);
                            if (TextUtils.isEmpty(oneid)) {
                                SsoCatReporter.reportMetric("StartGetOneID", 0.0f);
                            } else {
                                SsoCatReporter.reportMetric("StartGetOneID", 1.0f);
                            }
                            AppInfo.getInstance().setDeviceId(oneid);
                        }
                    });
                }
            }
        }).start();

        /* 监听全局异常 */
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                AppUtils.logError(throwable);
            }
        });


        /* Yoda 组件配置 */
        com.meituan.android.yoda.plugins.d_2.c().a(new com.meituan.android.yoda.plugins.a_2() {
            @Override
            public String a() {
                return "";
            }
        });
        // Maps the current environment to a numeric net-env value on every call: production 1,
        // staging 2, secondary IT test 5, IT test 3, IT dev 3, anything else 5. The secondary IT
        // test check comes before the IT test check, so if one type is also the other, 5 is
        // returned.
        com.meituan.android.yoda.plugins.d_2.c().a(new com.meituan.android.yoda.plugins.c_2() {
            @Override
            public int getNetEnv() {
                EnvironmentSelector.EnvironmentConfig config = EnvironmentSelector.getEnvironment();
                if (config instanceof EnvironmentSelector.ProductionConfig) {
                    return 1;
                } else if (config instanceof EnvironmentSelector.StagingConfig) {
                    return 2;
                } else if (config instanceof EnvironmentSelector.ItTestSecondaryConfig) {
                    return 5;
                } else if (config instanceof EnvironmentSelector.ItTestConfig) {
                    return 3;
                } else if (config  instanceof EnvironmentSelector.ItDevConfig) {
                    return 3;
                }
                return 5;
            }
        });

        // Runs last because it depends on config, environment, Retrofit and preferences, all set
        // above.
        refreshSelectAccountSwitch();

        return this;
    }

    /**
     * Separate from init, so a host that wants statistics and network logging calls it on its own.
     */
    public final void initStatistics(final Context context) {
        Statistics.initStatistics(context);
        Logan.init(context, 41);
    }

    /**
     * Unregisters any earlier receiver first, so repeated init does not leave two receivers
     * listening. Any failure is logged and swallowed.
     */
    private final void registerNetworkReceiver(Context context) {
        try {
            /* 注册网络变更监听 */
            if (networkReceiver != null) {
                context.unregisterReceiver(networkReceiver);
                networkReceiver = null;
            }
            networkReceiver = new NetworkReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(networkReceiver, filter);
        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    /**
     * Always clears the stored ticket, cookie name and device-management key, even before the
     * config check. It then opens a screen according to the login type: 1 opens JTLoginActivity, 2
     * opens the SMS page or the account page, and any other value opens nothing.
     */
    public final void startLoginActivity(final Activity activity, final String account, final String from,
                                         final int requestCode) {
        TgcStore.getInstance().setLastTgc("");
        PrefsManager.getInstance().remove("key_tgc_cookie");
        PrefsManager.getInstance().remove("device_management_key_sso");
        if (config == null) return;
        AppUtils.log(this, "startLoginActivity deviceId : " + AppInfo.getInstance().getDeviceId());
        if (1 == LoginTypeConfig.getLoginType()){
            JTLoginActivity.start(activity, 1, account, from, requestCode);
        }
        else if (2 == LoginTypeConfig.getLoginType()){
            // The SMS page is chosen only when the switch is on and smsLoginMode is still true;
            // the branch taken is written back into smsLoginMode.
            if (getInstance().isSelectAccountLoginEnabled()){
                smsLoginMode = true;

                VerifySMSAndPhoneActivity.start(activity, "", requestCode);
            }else {
                smsLoginMode = false;
                VerifyAccountAndPhoneActivity.start(activity, "", requestCode);
            }

        }
    }

    /**
     * Opens the device-management screen only after init.
     */
    public void startDeviceManagement(Activity context) {
        if (config == null) return;
        DeviceManagementActivity.start(context);
    }

    /**
     * Clears the ticket store and the two preference keys but leaves WebView cookies untouched,
     * unlike logout2.
     */
    public void clearLoginCache() {
        TgcStore.getInstance().clear();
        PrefsManager.getInstance().remove("key_tgc_cookie");
        PrefsManager.getInstance().remove("device_management_key_sso");
    }

    /**
     * Gathers every ticket it can find, then clears cookies, ticket store and preferences before
     * sending the logout request. Local state is therefore gone whether or not the server call
     * succeeds; the outcome is only logged and reported. It also refreshes the select-account
     * switch.
     */
    public void logout2(Context context) {
        AppUtils.log(this, "logout=========");
        if (config == null) return;
        refreshSelectAccountSwitch();
        try {
            ArrayList<String> tgcs = new ArrayList<>();
            String lastTgc = TgcStore.getInstance().getLastTgc();
            // The last ticket is sent only when non-empty.
            if (!TextUtils.isEmpty(lastTgc)) {
                tgcs.add(lastTgc);
            }

            // Cookie name saved at login, falling back to "TGCN".
            String tgcname = PrefsManager.getInstance().getString("key_tgc_cookie", "TGCN");
            try {
                // Reads the https cookie header for the SSO host and URL-decodes it before
                // splitting into name=value pairs.
                String cookieTgc = CookieManager.getInstance().getCookie("https://" + EnvironmentSelector.environment.getSsoHost());
                if (!TextUtils.isEmpty(cookieTgc)) {
                    String decodedCookie = URLDecoder.decode(cookieTgc, "UTF-8");
                    if (!TextUtils.isEmpty(decodedCookie)) {
                        String[] cookies = decodedCookie.split(";");
                        for (String coo : cookies) {
                            // Uses a substring match on the name and takes the text between the
                            // first and second '='. For example, " TGCN=abc" adds "abc"; "TGCN="
                            // adds nothing, because split drops the trailing empty part.
                            if (!TextUtils.isEmpty(coo) && coo.contains(tgcname)) {
                                String[] sp = coo.split("=");
                                if (sp.length > 1 && !TextUtils.isEmpty(sp[1])) {
                                    tgcs.add(sp[1]);
                                }
                            }
                        }
                    }
                }
            } catch (Throwable th) {
                AppUtils.logError(th);
            }

            // Clearing happens only after the tickets have been read, since they come from these
            // same cookies and stores.
            clearCookies(EnvironmentSelector.environment.getSsoHost(), context.getApplicationContext());
            TgcStore.getInstance().clear();
            PrefsManager.getInstance().remove("key_tgc_cookie");
            PrefsManager.getInstance().remove("device_management_key_sso");
            LogoutRequest logoutRequest = new LogoutRequest(tgcs, AppUtils.getDeviceInfo(context));
            final long start = SystemClock.uptimeMillis();
            RetrofitManager.getInstance().getService(EnvironmentSelector.environment.getSsoBaseUrl())
                    .logout(logoutRequest)
                    .compose(RxHelper.singleModeThread())
                    .subscribe(new KNetObserver() {
                        @Override
                        public void onStart(Disposable d) {
                        }

                        @Override
                        public void onResult(Object o) {
                            /* 退出登录成功 */
                            SsoCatReporter.reportRequest("sso_account_logout", 200, start);
                            AppUtils.log(SsoManager.this, "退出登录完成");
                        }

                        @Override
                        public void onFailure(String errorString) {
                            /* 退出登录失败 */
                            SsoCatReporter.reportRequest("sso_account_logout", 3, start);
                            AppUtils.log(SsoManager.this, "退出登录失败" + errorString);
                        }
                    });
        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    /**
     * Expires cookies for both the http and https forms of the host. It is static, so it needs no
     * init, and errors are logged.
     */
    public static void clearCookies(String host, Context context) {
        try {
            expireCookies("http://" + host, CookieManager.getInstance(), context);
            expireCookies("https://" + host, CookieManager.getInstance(), context);
        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    /**
     * 记录 SSO 域名下是否存在 cookie
     */
    public void writeCookieToLog(String source) {
        // Logs only whether a cookie header exists for each scheme, never its value.
        String http = "http://" + EnvironmentSelector.getEnvironment().getSsoHost();
        AppUtils.log(this, "writeCookieToLog cookie： " + source + " -- " + http + " = " + !TextUtils.isEmpty(CookieManager.getInstance().getCookie(http)));
        String https = "https://" + EnvironmentSelector.getEnvironment().getSsoHost();
        AppUtils.log(this, "writeCookieToLog cookie：" + source + " -- " + https + " = " + !TextUtils.isEmpty(CookieManager.getInstance().getCookie(https)));
    }

    /**
     * Sets every cookie named under the URL to the value "-1" and persists the change. flush() is
     * used on API 21 and later; CookieSyncManager is used on older versions. With no parsable
     * cookies it returns before touching the store.
     */
    private static void expireCookies(String url, CookieManager cookieManager, Context context) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String cookieString = cookieManager.getCookie(url);
        List<String> cookieNames = parseCookieNames(cookieString);
        if (cookieNames == null || cookieNames.isEmpty()) {
            return;
        }
        int cookieCount = cookieNames.size();
        for (int i = 0; i < cookieCount; ++i) {
            // For a header "TGCN=abc; foo=1" this writes "TGCN=-1" and then "foo=-1".
            String cookie = cookieNames.get(i) + "=-1";
            cookieManager.setCookie(url, cookie);
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
            cookieSyncManager.sync();
        }
    }

    /**
     * Returns the names from a cookie header: the text before the first '=' in each trimmed
     * ';'-separated piece. For example, "a=1; b ;c=2" gives [a, c]. Returns null for empty input
     * or when no piece contains '='.
     */
    private static List<String> parseCookieNames(String cookieString) {
        if (TextUtils.isEmpty(cookieString)) {
            return null;
        }
        String[] cookies = cookieString.split(";");
        int cookieSize = cookies.length;
        for (int i = 0; i < cookieSize; i++) {
            cookies[i] = cookies[i].trim();
        }
        List<String> cookieNames = new ArrayList<>();
        for (int i = 0; i < cookieSize; i++) {
            if (!TextUtils.isEmpty(cookies[i]) && cookies[i].contains("=")) {
                String cookie = cookies[i].split("=")[0];
                cookieNames.add(cookie);
            }
        }
        if (cookieNames.isEmpty()) {
            return null;
        }
        return cookieNames;
    }

    /**
     * 直接发起接口方式的账号密码登录
     */
    public void loginWithPassword(final Activity activity, final String account, final String password, final int requestCode, final LoginCallback callback) {
        // Ticket state is wiped before any validation, just as in startLoginActivity.
        TgcStore.getInstance().setLastTgc("");
        PrefsManager.getInstance().remove("key_tgc_cookie");
        PrefsManager.getInstance().remove("device_management_key_sso");
        // Null config, account or password returns silently; blank values after trimming show a
        // toast instead of sending a request.
        if (config == null || account == null || password == null) {
            return;
        }
        if (account.trim().isEmpty() || password.trim().isEmpty()) {
            AppUtils.log(this, "使用接口登录，但是缺少了账号或者密码");
            Toast.makeText(activity, "请填写完整的帐号密码再尝试登陆", Toast.LENGTH_SHORT).show();
        } else {
            // The login request carries device info, so when no device id is known a one-id is
            // fetched first and the login continues in its callback, with the id stored
            // beforehand.
            if (TextUtils.isEmpty(AppInfo.getInstance().getDeviceId())) {
                AppUtils.log(this, "使用借口登录，但是设备指纹为空，开始重新获取");
                OneIdHandler oneIdHandler = OneIdHandler.getInstance(activity);
                oneIdHandler.init();
                oneIdHandler.getOneId(new IOneIdCallback() {
                    @Override
                    public final void call(final String deviceIdentity) {
                        AppInfo.getInstance().setDeviceId(deviceIdentity);
                        try {
                            pwdLogin(activity, account, password, requestCode, callback);
                        } catch (Exception e) {
                            AppUtils.logError(e);
                        }
                    }
                });
            } else {
                pwdLogin(activity, account, password, requestCode, callback);
            }
        }
    }

    /**
     * 获取需要登录的应用所属账号列表
     */
    public void getAccountList(Activity activity, String clientId, AccountListCallback accountListCallback){
        // Sends the current ticket, client id and device info. A 200 reply yields onAccountsLoaded
        // with the list; any other code yields onError(code, msg); a transport failure yields
        // onError(-1, error). A null callback is tolerated on every path.
        if(getConfig()==null)
            return;

        final AccountBiz accountBiz = new AccountBiz();

        final long start = SystemClock.uptimeMillis();

        accountBiz.getAccountList(new AccountListRequestDTO(TgcStore.getInstance().getTgc(),clientId, AppUtils.getDeviceInfo(activity)))
                .compose(RxHelper.singleModeThread()).subscribe(new KNetObserver() {

            @Override
            public void onStart(Disposable d) {

            }

            @Override
            public void onResult(Object o) {
                AccountListResponse response = (AccountListResponse) o;
                SsoCatReporter.reportRequest("sso_get_account_list", response.getCode(), start);
                if(200 ==response.getCode()){
               //处理成功逻辑,返回账号列表
                    if(accountListCallback!=null){
                        accountListCallback.onAccountsLoaded(response.getData());
                    }
                }else {
               //处理错误逻辑
                    if(accountListCallback!=null){
                        accountListCallback.onError(response.getCode(),response.getMsg());
                    }
                }

            }

            @Override
            public void onFailure(String errorString) {
                SsoCatReporter.reportRequest("sso_get_account_list", 3, start);
                //请求错误
                if(accountListCallback!=null){
                    accountListCallback.onError(-1,errorString);
                }
            }


        });


     }

    /**
     * 切换账号
     */
    public void changeAccount(Activity activity, String clientId, long userId, final ChangeAccountCallback callback)
    {
        if(getConfig()==null)
            return;

        final AccountBiz accountBiz = new AccountBiz();

        final long start = SystemClock.uptimeMillis();

        // Same request shape as getAccountList, plus the target user id as a string.
        accountBiz.changeAccount(new AccountListRequestDTO(TgcStore.getInstance().getTgc(),clientId,String.valueOf(userId), AppUtils.getDeviceInfo(activity)))
                 .compose(RxHelper.singleModeThread()).subscribe(new KNetObserver() {

            @Override
            public void onStart(Disposable d) {

            }

            @Override
            public void onResult(Object o) {
                LoginResponse response = (LoginResponse) o;
                try {

                    SsoCatReporter.reportRequest("sso_login_change_account", response.getCode(), start);
                    AppUtils.log(SsoManager.this, "changeAccount getCode : " + response.getCode());
                    if(200 ==response.getCode()){
                        //处理成功逻辑,返回登录结果


                            LoginResponse.Data data = response.getData();
                            AppUtils.log(SsoManager.this, "changeAccount getTgc : " + !TextUtils.isEmpty(data.getTgc()));
                            TgcStore.getInstance().setTgc(data.getTgc());
                            PrefsManager.getInstance().putString("key_tgc_cookie", data.getTgcCookieName());
                            BusinessDataManager.getInstance().saveLoginData(data);
                            // The JSON holds the ssoid, the environment's client id and the
                            // account from the reply.
                            String result = new Gson().toJson(new LoginResult(data.getSsoid(), EnvironmentSelector.environment.getClientId(), data.getAccount()));

                        if(callback!=null){
                            callback.onSuccess(result);
                        }

                    }else {
                        //处理错误逻辑
                        if(callback!=null){

                            callback.onError(response.getCode(),response.getMsg());
                        }
                    }


                } catch (Exception e) {
                    SsoCatReporter.reportRequest("sso_login_change_account", 2, start);
                    if (callback != null) {
                        callback.onError(-1, "未知错误");
                    }
                    AppUtils.logError(e);
                }

            }

            @Override
            public void onFailure(String errorString) {
                SsoCatReporter.reportRequest("sso_login_change_account", 3, start);
                //请求错误
                if (callback != null) {
                    callback.onError(-1, errorString);
                }
            }


        });

    }

    /**
     * Shared with cancelLogin; each pwdLogin call replaces it with a helper bound to the current
     * activity.
     */
    private static LoadingHelper loginDialog;
    /**
     * Sends the password login and dispatches on the reply code. Every branch except a 200 reply
     * with an unrecognized type ends in exactly one callback.onSuccess or callback.onFailure call.
     * Some branches also open a screen or show a dialog.
     */
    private void pwdLogin(final Activity activity, final String account, final String password, final int requestCode, final LoginCallback callback) {
        if (config == null) return;
        loginDialog = new LoadingHelper(activity);
        final AccountBiz accountBiz = new AccountBiz();

        final long start = SystemClock.uptimeMillis();

        accountBiz.passwordLogin(account, password, AppUtils.getDeviceInfo(activity))
                .compose(RxHelper.singleModeThread()).subscribe(new KNetObserver() {

            @Override
            public void onStart(Disposable d) {
                // Saved so that cancelLogin can dispose of the in-flight request.
                loginDisposable = d;
            }

            @Override
            public void onResult(Object o) {
                final LoginResponse response = (LoginResponse) o;
                AppUtils.log(SsoManager.this, "pwdLogin 使用接口登录请求成功，code：" + response.getCode() + "   msg:" + response.getMsg());
                final int code = response.getCode();
                final LoginResponse.Data data = response.getData();
                final String msg = response.getMsg();

                /* 计入日志 */

                SsoCatReporter.reportRequest("sso_login_pwd", response.getCode(), start);

                switch (code) {
                    case 200:
                        // A 200 reply of type "auth" needs a further verification step: it fails
                        // the callback with null and opens the auth flow with the allowed ways,
                        // factors, mobile number and inter code, the last two defaulting to ""
                        // when null.
                        if ("auth".equals(data.getType())) { //需要进一步验证
                            callback.onFailure(null);
                            List<String >list=data.getAuthWay();
                            String number=data.getMobile();
                            String interCode=data.getInterCode();

                            if(number==null){
                                number="";
                            }
                            if(interCode==null){
                                interCode="";
                            }

                            JTLoginActivity.startAuth(activity,account,(ArrayList<String>) list,requestCode,number,interCode,(ArrayList<String>)data.getFactorList());
                        } else if ("lock".equals(data.getType())) { //账号锁定
                            callback.onFailure(null);
                            loginDialog.showMessage(msg);
                        } else if ("pass".equals(data.getType())) { //验证通过
                            AppUtils.log(SsoManager.this, "接口方式登录成功 getTgc : " + !TextUtils.isEmpty(data.getTgc()) + ", getTgcCookieName :  " + data.getTgcCookieName());
                            TgcStore.getInstance().setTgc(data.getTgc());
                            PrefsManager.getInstance().putString("key_tgc_cookie", data.getTgcCookieName());
                            BusinessDataManager.getInstance().saveLoginData(data);
                            writeCookieToLog("login");
                            String result = new Gson().toJson(new LoginResult(data.getSsoid(), EnvironmentSelector.environment.getClientId(), account));
                            callback.onSuccess(result);
                            return;
                        }
                        // A 200 reply with any other type reaches here without invoking the
                        // callback.
                        break;
                    // Degraded mode: switch 1 opens the returned web login URL, switch 2 calls
                    // onDegrade, and any other value leaves only the onFailure call.
                    case 20034: //降级
                        callback.onFailure(activity.getString(R.string.degraded_info));
                        if (data.getSwitch() == 1) {
                            WebViewActivity.start(activity, data.getLoginUrl(), requestCode, "", "");
                        } else if (data.getSwitch() == 2) {
                            callback.onDegrade();
                        }
                        break;

                    // Opens a warning screen with the server's message and fails the callback with
                    // the message.
                    case 20027:
                        IAMWarningActivity.start(activity, code, data.getMessage(), "");
                        callback.onFailure(msg);
                        break;
                    case 20026: //锁定
                        callback.onFailure(null);
                        loginDialog.showMessage(msg);
                        break;
                    // Wrong credentials: the dialog's confirm opens the password page in mode 0
                    // for the typed account.
                    case 20025: //账户密码验证失败
                        callback.onFailure(null);
                        loginDialog.showDialog(msg, new LoadingHelper.DialogCallback() {
                            @Override
                            public void onConfirm() {
                                BusinessNavigator.openPasswordPage(activity, account, 0, null);
                            }

                            @Override
                            public void onCancel() {
                            }
                        }, activity.getString(R.string.re_input), activity.getString(R.string.forget_password));

                        break;
                    case 20020:
                    // On confirm, an image-code dialog retries the whole login with the same
                    // credentials; each retry is a new request with its own metric and dialog
                    // helper. On cancel it fails the callback with null.
                    case 20024: //需要图形验证码
                        ImgAuthCodeFragment fragment = ImgAuthCodeFragment.newInstance(account);
                        fragment.setDialogCallback(new LoadingHelper.DialogCallback() {
                            @Override
                            public void onConfirm() {

                                try {
                                    pwdLogin(activity, account, password, requestCode, callback); //输入验证码正确，继续登录
                                } catch (Exception e) {
                                    AppUtils.logError(e);
                                }

                            }

                            @Override
                            public void onCancel() {
                                callback.onFailure(null);
                            }
                        });
                        activity.getFragmentManager().beginTransaction().add(fragment, "SsoLoginAgent").commitAllowingStateLoss();
                        break;
                    // A password change is required: confirm opens the password page in mode 1 for
                    // 20022 and mode 2 for 20003, passing the reply data.
                    case 20003:
                    case 20022: //需要修改密码
                        callback.onFailure(null);
                        loginDialog.showDialog(msg, new LoadingHelper.DialogCallback() {
                            @Override
                            public void onConfirm() {
                                if (response.getCode() == 20022) {
                                    BusinessNavigator.openPasswordPage(activity, account, 1, response.getData());
                                } else if (response.getCode() == 20003) {
                                    BusinessNavigator.openPasswordPage(activity, account, 2, response.getData());
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        }, "取消", "修改密码");
                        break;
                    case 20032:
                        IAMWarningActivity.start(activity, code, data.getMessage(), TextUtils.isEmpty(data.getApplyUrl()) ? "" : data.getApplyUrl());
                        callback.onFailure(msg);
                        break;
                    // Any unlisted code fails with the server message and then restarts the login
                    // UI through startLoginActivity, which clears ticket state again.
                    default:
                        /* 不处理的code直接弹框提示 */
                        callback.onFailure(msg);
                        try {
                            startLoginActivity(activity, account, "", requestCode);
                        } catch (Exception e) {
                            AppUtils.logError(e);
                        }
                        break;
                }
            }

            @Override
            public void onFailure(String errorString) {
                // Transport failure: code 3 is reported and the error text is passed on.
                SsoCatReporter.reportRequest("sso_login_pwd", 3, start);
                AppUtils.log(SsoManager.this, "使用接口登录请求失败 失败原因" + errorString);
                callback.onFailure(errorString);
            }
        });
    }

    /**
     * Holds the subscription of the most recent pwdLogin request; it is static like loginDialog.
     */
    private static Disposable loginDisposable;

    /**
     * 取消接口方式的登录请求并关闭弹框
     */
    public void cancelLogin() throws Exception{
        if(config == null) throw new Exception("必须通过Builder配置参数并初始化");
        AppUtils.log(this,"使用接口登录被取消了");
        if(loginDisposable != null){
            loginDisposable.dispose();
        }
        if(loginDialog!=null){
            loginDialog.dismiss();
        }

    }

    /**
     * 指定client
     */
    public void startRenewalSso(Context context, String client, RenewalCallback callback) {
        // Each of the four renewal entry points ends in launchRenewalActivity; they differ only in
        // the client id and the showUi flag.
        launchRenewalActivity(context, client, callback, false);
    }

    public void startRenewalSsoWithUi(Context context, String client, RenewalCallback callback) {
        launchRenewalActivity(context, client, callback, true);
    }

    /**
     * 默认client
     */
    public void startRenewalSsoDefault(Context context, RenewalCallback callback) {
        // Uses the configured app name as the client id.
        launchRenewalActivity(context, config.getAppName(), callback, false);
    }

    public void startRenewalSsoDefaultWithUi(Context context, RenewalCallback callback) {
        launchRenewalActivity(context, config.getAppName(), callback, true);
    }

    /**
     * Does nothing when the app name is empty. Otherwise it registers the callback with
     * AccountSession and marks the session busy before starting the activity, so the listener is
     * present when the activity reports. FLAG_ACTIVITY_NEW_TASK is needed because the context may
     * be a non-Activity context.
     */
    private void launchRenewalActivity(final Context context, final String client, final RenewalCallback callback,
                                       final boolean showUi) {
        if (!TextUtils.isEmpty(config.getAppName())) {
            AccountSession.instance.getListeners().add(callback);
            Intent intent = new Intent(context, RenewalSsoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("key_client_id", client);
            intent.putExtra("key_show_ui", showUi);
            AccountSession.instance.setBusy(true);
            context.startActivity(intent);
        }
    }

    /**
     * Does nothing before init; otherwise it renews for the configured app name.
     */
    public void renewSsoidDefault(Context context, RenewalCallback callback) {
        if (config == null) {
            return;
        }
        renewSsoid(context, config.getAppName(), callback);
    }

    /**
     * Does nothing when clientid is empty, and the callback is never called in that case.
     * Otherwise it sends the client id, the current ticket and device info. On a 200 reply, the
     * map step stores the new ticket and writes it as a cookie for both schemes before the
     * subscriber reports the result.
     */
    public void renewSsoid(Context context, String clientid, final RenewalCallback callback) {
        AppUtils.log(this, "renewalSsoid ssoid续期");
        final TgcBiz accountBiz = new RenewalBiz();

        if (!TextUtils.isEmpty(clientid)) {

            AppUtils.log(this, "renewalSsoid 1 getTgc() = " + !TextUtils.isEmpty(TgcStore.getInstance().getTgc()));

            TgcLoginRequest tgcLoginRequest = new TgcLoginRequest(clientid
                    , TgcStore.getInstance().getTgc(), AppUtils.getDeviceInfo(context));

                final long start = SystemClock.uptimeMillis();

                // Responses are observed on the main thread, so the cookie writes in map run
                // there.
                accountBiz.tgcLogin(tgcLoginRequest).observeOn(AndroidSchedulers.mainThread()).unsubscribeOn(AndroidSchedulers.mainThread())
                        .map(new Function<TgcLoginResponse, TgcLoginResponse>() {
                            @Override
                            public TgcLoginResponse apply(TgcLoginResponse tgcLoginResponse) throws Exception {
                                try {

                                    AppUtils.log(SsoManager.this, "renewalSsoid apply response = " + tgcLoginResponse.toString());


                                    // Only a 200 reply updates the ticket and the cookies; other
                                    // codes pass through unchanged.
                                    if (tgcLoginResponse.getCode() == 200) {
                                        TgcStore.getInstance().setTgc(tgcLoginResponse.getData().getTgc());

                                        CookieManager cookieManager = CookieManager.getInstance();
                                        cookieManager.setAcceptCookie(true);
                                        try {
                                            // The expiry is treated as seconds: 3600 gives now
                                            // plus 3,600,000 ms, one hour ahead. The Expires
                                            // attribute is the text of Date.toString().
                                            long expireTime = tgcLoginResponse.getData().getTgcCookieExpireTime();
                                            Date date = new Date(System.currentTimeMillis() + expireTime * 1000);
                                            String expires = "" + date;
                                            // On API 21 and later, the callback form of setCookie
                                            // is used so that each write's success flag can be
                                            // logged.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                                cookieManager.setCookie("http://" + EnvironmentSelector.environment.getSsoHost()
                                                        , tgcLoginResponse.getData().getTgcCookieName() + "=" +
                                                                URLEncoder.encode(tgcLoginResponse.getData().getTgc(), "UTF-8") + ";Expires=" + expires
                                                        , new ValueCallback() {

                                                            @Override
                                                            public void onReceiveValue(Object o) {
                                                                AppUtils.log(SsoManager.this, "renewalSsoid http setCookie  = " + (Boolean) o);
                                                            }
                                                        });

                                                cookieManager.setCookie("https://" + EnvironmentSelector.environment.getSsoHost()
                                                        , tgcLoginResponse.getData().getTgcCookieName() + "=" +
                                                                URLEncoder.encode(tgcLoginResponse.getData().getTgc(), "UTF-8") + ";Expires=" + expires
                                                        , new ValueCallback() {

                                                            @Override
                                                            public void onReceiveValue(Object o) {
                                                                AppUtils.log(SsoManager.this, "renewalSsoid https setCookie  = " + (Boolean) o);
                                                            }
                                                        });
                                            } else {
                                                cookieManager.setCookie("http://" + EnvironmentSelector.environment.getSsoHost()
                                                        , tgcLoginResponse.getData().getTgcCookieName() + "=" +
                                                                URLEncoder.encode(tgcLoginResponse.getData().getTgc(), "UTF-8") + ";Expires=" + expires);

                                                cookieManager.setCookie("https://" + EnvironmentSelector.environment.getSsoHost()
                                                        , tgcLoginResponse.getData().getTgcCookieName() + "=" +
                                                                URLEncoder.encode(tgcLoginResponse.getData().getTgc(), "UTF-8") + ";Expires=" + expires);
                                            }
                                        } catch (UnsupportedEncodingException e) {
                                            AppUtils.logError(e);
                                        }
                                        // Persists the cookies, using flush on API 21 and later
                                        // and CookieSyncManager on older versions, matching
                                        // expireCookies.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            cookieManager.flush();
                                        } else {
                                            CookieSyncManager.getInstance().sync();
                                        }

                                        writeCookieToLog("renewalSsoid");
                                    }
                                } catch (Throwable th) {
                                    AppUtils.logError(th);
                                }
                                return tgcLoginResponse;
                            }
                        }).compose(RxHelper.singleModeThread()).subscribe(new KNetObserver() {
                            @Override
                            public void onStart(Disposable d) {

                            }

                            @Override
                            public void onResult(Object o) {
                                TgcLoginResponse response = (TgcLoginResponse) o;
                                // A 200 reply with an ssoid calls onSuccess with the ssoid, its
                                // expiry and the first login type, then onResponse. A 200 reply
                                // with an empty ssoid reports code 1 and calls onError(-2). Code
                                // 20102 gives an expired-ticket message, other codes pass the
                                // server message through, and a transport failure gives -1.
                                if (response.getCode() == 200) {
                                    if (!TextUtils.isEmpty(response.getData().getSsoid())) {

                                        SsoCatReporter.reportRequest("sso_get_ssoid", response.getCode(), start);

                                        if (callback != null) {
                                            AppUtils.log(SsoManager.this, "ssoid续期成功");
                                            callback.onSuccess(response.getData().getSsoid(), response.getData().getSsoIdExpireTime()
                                                    , response.getData().getFirstLoginType());
                                            callback.onResponse(response);
                                        }
                                    } else {

                                        SsoCatReporter.reportRequest("sso_get_ssoid", 1, start);

                                        if (callback != null) {
                                            callback.onError(-2, "登录信息为空");
                                        }
                                        AppUtils.log(SsoManager.this, "ssoid续期接口请求成功，但是ssoid为空");
                                    }
                                } else if (response.getCode() == 20102) {
                                    SsoCatReporter.reportRequest("sso_get_ssoid", response.getCode(), start);

                                    if (callback != null) {
                                        callback.onError(response.getCode(), "tgc已过期，请重新登录");
                                    }

                                    AppUtils.log(SsoManager.this, "ssoid续期失败，错误码" + response.getCode() + ",错误信息" + response.getMsg());
                                } else {
                                    SsoCatReporter.reportRequest("sso_get_ssoid", response.getCode(), start);

                                    if (callback != null) {
                                        callback.onError(response.getCode(), response.getMsg());
                                    }

                                    AppUtils.log(SsoManager.this, "ssoid续期失败，错误码" + response.getCode() + ",错误信息" + response.getMsg());
                                }
                            }

                            @Override
                            public void onFailure(String errorString) {
                                SsoCatReporter.reportRequest("sso_get_ssoid", 3, start);

                                if (callback != null) {
                                    callback.onError(-1, errorString);
                                }

                                AppUtils.log(SsoManager.this, "ssoid续期接口请求失败，错误信息" + errorString);
                            }
                        });
        }
    }

    /**
     * Runs synchronously and does nothing for a null callback. It builds one CountryCode per
     * InterCode value, keyed by the uppercased pinyin initial of the Chinese name's first
     * character; a name starting with 中 gives "zhong1" and so "Z". It then returns the codes and
     * the distinct initials, both sorted.
     */
    public void loadCountryCodes(final CountryCodeCallback callback) {
        if(callback == null) return;

        List<CountryCode> countryCodes = new ArrayList<>();
        List<String> pys = new ArrayList<>();
        for (InterCode item : InterCode.values()) {
            CountryCode countryCode = new CountryCode(
                    item.getEn_name(),
                    item.getCh_name(),
                    item.getCode(),
                    String.valueOf(net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(item.getCh_name().charAt(0))[0].charAt(0)).toUpperCase()
            );
            countryCodes.add(countryCode);
            // The list of initials keeps one entry per letter.
            if (!pys.contains(countryCode.getPyFirst())) {
                pys.add(countryCode.getPyFirst());
            }
        }
        // Collections.sort is stable, so codes sharing an initial keep their InterCode declaration
        // order.
        Collections.sort(pys);
        Collections.sort(countryCodes, new Comparator<CountryCode>() {
            @Override
            public int compare(CountryCode lhs, CountryCode rhs) {
                return compareByPinyin(lhs, rhs);
            }

            public int compareByPinyin(CountryCode lhs, CountryCode rhs) {
                return lhs.getPyFirst().compareToIgnoreCase(rhs.getPyFirst());
            }
        });

        callback.onCountryCodesLoaded(countryCodes, pys);
    }

    /**
     * Copies the TGCX cookie value for the SSO host into the ticket store. For example, "a=1;
     * TGCX=abc; b=2" stores "abc". A missing or empty value leaves the store unchanged, and errors
     * are logged.
     */
    public void syncTgcFromCookie() {
        try {
            String cookie = CookieManager.getInstance().getCookie(EnvironmentSelector.environment.getSsoHost());
            if(!TextUtils.isEmpty(cookie)){
                String key = "TGCX=";
                int index = cookie.indexOf(key);
                if(index > -1){
                    cookie = cookie.substring(index+key.length());
                    // The TGCX value runs up to the next ';' or to the end of the string.
                    String tgc = cookie.contains(";") ? cookie.substring(0, cookie.indexOf(';')) : cookie;
                    if(!TextUtils.isEmpty(tgc)){
                        TgcStore.getInstance().setTgc(tgc);
                    }
                }
            }
        } catch (Throwable tr){
            AppUtils.logError(tr);
        }
    }
}
