/*
 * Keeps the login remote configuration that arrives through Horn and answers the app's SSO and
 * Epassport login questions from it. init registers a Horn listener for the login config key, and
 * that listener writes each enabled payload, unchanged, into preferences. Every public query reads
 * that stored JSON again on each call, so a new payload takes effect on the next call without a
 * restart. Each query falls back to a fixed default when nothing is stored or the JSON is
 * malformed, and several queries also combine the stored flags with the SsoGrayCenter gray
 * switches.
 */
package com.meituan.android.grocery.gms.account.config;

import android.app.Application;
import android.text.TextUtils;

import com.meituan.android.common.horn.Horn;
import com.meituan.grocery.logistics.base.log.Logger;
import com.meituan.grocery.logistics.base.service.initial.InitializerInterface;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.jservice.utils.IPreferenceOperator;
import com.meituan.grocery.logistics.network.enviroment.NetEnvironmentHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户配置中心
 */
public class GmsAccountConfigCenter implements InitializerInterface {

    /**
     * 登录SDK 总开关
     */
    private static final boolean ENABLE_LOGIN_FLAG = true;
    /**
     * SSO登录总开关
     */
    private static final boolean ENABLE_SSO_FLAG = true;

    /**
     * Shared fallback returned by getSsoRegisterConfig whenever there is no usable register
     * section; every such call returns this one instance, so callers should not modify it.
     */
    private static final RegisterConfig EMPTY_SSO_REGISTER_CONFIG = new RegisterConfig();

    /**
     * 登录Horn 配置
     */
    private static final String LOGIN_CONFIG_KEY = "gms_login_config";
    /**
     * 登录配置缓存key
     */
    private static final String LOGIN_CONFIG_STORAGE_KEY = "gms_login_config_storage";
    /**
     * 默认账户类型
     */
    private static final String DEFAULT_TYPE_KEY = "gms_account_default_type";
    /**
     * 是否可以注册
     */
    private static final String EPASSPORT_REGISTER_KEY = "gms_enable_epassport_register";
    /**
     * 是否sso可以关闭
     */
    private static final String SSO_BACK_KEY = "gms_enable_sso_back_to_epassport";
    /**
     * sso跳转配置获取key
     */
    private static final String SSO_REGISTER_KEY = "gms_sso_register_config";
    /**
     * sso跳转的url
     */
    private static final String URL_KEY = "url";
    /**
     * sso跳转的页面的title
     */
    private static final String TITLE_KEY = "title";
    /**
     * sso跳转的开关
     */
    private static final String ENABLE_KEY = "enable";
    /**
     * sso跳转的value字段
     */
    private static final String SSO_TYPE_VALUE = "sso";

    /**
     * LOG Tag
     */
    private static final String LOG_TAG = "GmsAccountConfigCenter";


    /**
     * Must run before the readers below can see any remote value; until the first accepted
     * callback, every query returns its built-in default.
     */
    @Override
    public boolean init(Application application) {
        // 非线上环境下手动设置本地 Horn 配置
        if (NetEnvironmentHelper.isMockEnabled()) {

            Horn.debug(application, /* group */LOGIN_CONFIG_KEY, ENABLE_LOGIN_FLAG);

            Horn.debug(application, ENABLE_SSO_FLAG);
        }

        // The callback can fire again whenever Horn delivers a new config; each call replaces the
        // stored string.
        Horn.register(LOGIN_CONFIG_KEY, (enable, result) -> onLoginHornChanged(enable, result));

        return true;
    }

    @SuppressWarnings({"checkstyle:constantname", "PMD:FieldNamingConventions"})
    private static void onLoginHornChanged(final boolean ignore, final String result) {
        // The flag is named ignore but acts as the enable flag; a false value leaves the last
        // stored config untouched.
        Logger.info(LOG_TAG, "login horn config changed: enable=" + ignore + " result=" + result);

        if (!ignore) {
            return;
        }

        // 数据包含多个字段，这里保持原始值
        final String config = TextUtils.isEmpty(result) ? "" : result;

        final IPreferenceOperator preferenceOperator =
                ServiceLoaderUtil.getService(IPreferenceOperator.class, "preference-operator");
        preferenceOperator.putString(LOGIN_CONFIG_STORAGE_KEY, config);
    }

    /**
     * 是否开启了 SSO 登录开关
     */
    public static boolean isSsoEnabled() {

        // SSO is used if any of three sources asks for it: the stored default type, the notify
        // gray switch or the force gray switch. For example, with a stored default type of
        // "epassport" and both gray switches off, this returns false.
        final boolean disableSso = !(isDefaultTypeSso() || SsoGrayCenter.isNotifySsoEnabled() || SsoGrayCenter.isForceSsoEnabled());

        Logger.info(LOG_TAG, "use SSO: " + !disableSso);
        return !disableSso;
    }

    /**
     * 是否关闭 sso 跳转 Epassport 登录
     */
    public static boolean isSsoBackToEpassportDisabled() {

        // Force SSO overrides the config: with it on, going back to Epassport is disabled even
        // when the stored flag allows it.
        final boolean disableSsoBackToEpassport =
                !isSsoBackToEpassportEnabled() || SsoGrayCenter.isForceSsoEnabled();

        Logger.info(LOG_TAG, "disable SSO back to Epassport: " + disableSsoBackToEpassport);
        return disableSsoBackToEpassport;
    }


    /**
     * 从 配置中 获取是否关闭 Epassport 注册功能
     */
    public static boolean isEpassportRegisterDisabled() {

        // Registration is disabled by a stored false flag or by either gray switch, so enabling
        // SSO through gray release always hides Epassport registration.
        final boolean disableEpassportRegister =
                !isEpassportRegisterEnabled() || SsoGrayCenter.isNotifySsoEnabled() || SsoGrayCenter.isForceSsoEnabled();

        Logger.info(LOG_TAG, "disable epassport register: " + disableEpassportRegister);
        return disableEpassportRegister;
    }

    @SuppressWarnings({"checkstyle:constantname", "PMD:FieldNamingConventions"})
    private static String readLoginConfigStorage() {
        // Returns null when nothing has been stored yet; callers check this with
        // TextUtils.isEmpty.
        return ServiceLoaderUtil.getService(IPreferenceOperator.class, "preference-operator")
                .getString(LOGIN_CONFIG_STORAGE_KEY, null);
    }

    private static boolean isDefaultTypeSso() {
        // Starts at "sso" so that missing storage, a missing key or malformed JSON all resolve to
        // SSO.
        String accountDefaultType = SSO_TYPE_VALUE;
        final String loginConfigStorage = readLoginConfigStorage();
        if (!TextUtils.isEmpty(loginConfigStorage)) {
            try {
                accountDefaultType =
                        new JSONObject(loginConfigStorage).optString(DEFAULT_TYPE_KEY, SSO_TYPE_VALUE);
            } catch (final JSONException ignore) {
                Logger.error(LOG_TAG,
                        "get account default type failed, config=" + loginConfigStorage,
                        ignore);
            }
        }

        final boolean result = TextUtils.equals(SSO_TYPE_VALUE, accountDefaultType);

        Logger.info(LOG_TAG, "use SSO from local horn " + result);
        return result;
    }

    private static boolean isEpassportRegisterEnabled() {
        final String loginConfigStorage = readLoginConfigStorage();
        if (TextUtils.isEmpty(loginConfigStorage)) {
            // default value 为 true
            return true;
        }

        try {
            // Only an explicit false in the stored JSON disables registration; a missing key, an
            // empty store or a parse error all yield true.
            return new JSONObject(loginConfigStorage).optBoolean(EPASSPORT_REGISTER_KEY, true);
        } catch (final JSONException ignore) {
            Logger.error(LOG_TAG, "get enable epassport register, config=" + loginConfigStorage, ignore);
        }

        return true;
    }

    private static boolean isSsoBackToEpassportEnabled() {
        final String loginConfigStorage = readLoginConfigStorage();
        if (TextUtils.isEmpty(loginConfigStorage)) {
            // default value 为 true
            return true;
        }

        try {
            // Same defaulting as isEpassportRegisterEnabled: only an explicit false for the SSO
            // back key returns false.
            return new JSONObject(loginConfigStorage).optBoolean(SSO_BACK_KEY, true);
        } catch (final JSONException ignore) {
            Logger.error(LOG_TAG,
                    "get enable sso back to epassport, config=" + loginConfigStorage,
                    ignore);
        }

        return true;
    }

    /**
     * Builds the SSO register entry from the nested object under the register key. Missing
     * storage, a missing or non-object section, or malformed JSON all return the shared empty
     * config.
     */
    public static RegisterConfig getSsoRegisterConfig() {
        final String loginConfigStorage = readLoginConfigStorage();
        if (TextUtils.isEmpty(loginConfigStorage)) {
            return EMPTY_SSO_REGISTER_CONFIG;
        }
        try {
            final JSONObject register =
                    new JSONObject(loginConfigStorage).optJSONObject(SSO_REGISTER_KEY);
            if (register == null) {
                Logger.info(LOG_TAG, "gms_sso_register_config is null");
                return EMPTY_SSO_REGISTER_CONFIG;
            }

            final RegisterConfig config = new RegisterConfig();
            // optString gives "" for a missing key, so an absent url or title leaves the
            // RegisterConfig default in place.
            final String url = register.optString(URL_KEY);
            if (!TextUtils.isEmpty(url)) {
                config.setUrl(url);
            }

            final String title = register.optString(TITLE_KEY);
            if (!TextUtils.isEmpty(title)) {
                config.setButtonText(title);
            }
            // optBoolean gives false when the enable key is missing, so the entry stays hidden
            // unless the config enables it.
            config.setVisible(register.optBoolean(ENABLE_KEY));

            return config;
        } catch (final JSONException ignore) {
            Logger.error(LOG_TAG,
                    "get account default type failed, config=" + loginConfigStorage,
                    ignore);
        }
        return EMPTY_SSO_REGISTER_CONFIG;
    }
}
