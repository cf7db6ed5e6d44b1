/*
 * Holds two remote switches: one for signal-strength sampling and one for custom network metric
 * reporting. initHorn registers a Horn listener, and each successful update stores the raw JSON
 * string in preferences under one key. Both getters reread and parse that stored string on every
 * call, so they only see values saved by an earlier callback. Until one has been saved, or if the
 * stored text is empty or is not valid JSON, both switches fall back to enabled.
 */
package com.meituan.android.grocery.gms.network.config;

import android.app.Application;
import android.text.TextUtils;

import com.meituan.android.common.horn.Horn;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.jservice.utils.IPreferenceOperator;
import com.meituan.grocery.logistics.network.enviroment.NetEnvironmentHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkConfig {

    private static final String TAG = "NetworkConfig";
    /**
     * 配置项
     */
    private static final String CONFIG_KEY = "gms_network_config";
    /**
     * 网络信号强度监控开关
     */
    private static final String SIGNAL_STRENGTH_SWITCH_KEY = "network_signal_strength_switch";
    /**
     * 网络服务自定指标上报开关
     */
    private static final String SELF_INDEX_SWITCH_KEY = "network_self_index_switch";

    /**
     * 信号强度的默认开关
     */
    private static final boolean DEFAULT_SIGNAL_STRENGTH_ENABLED = true;

    /**
     * 自定义指标的默认开关
     */
    private static final boolean DEFAULT_SELF_INDEX_ENABLED = true;

    public static boolean isSignalStrengthEnabled() {
        String config = loadConfig();
        if (TextUtils.isEmpty(config)) {
            return DEFAULT_SIGNAL_STRENGTH_ENABLED;
        }

        try {
            JSONObject object = new JSONObject(config);
            // A missing key also gives true, the same as the default constant. For example, the
            // config {"network_self_index_switch":false} still leaves signal strength enabled.
            return object.optBoolean(SIGNAL_STRENGTH_SWITCH_KEY, true);
        } catch (JSONException e) {
            AppLogger.error(TAG, "get signal strength enabled error", e);
            return DEFAULT_SIGNAL_STRENGTH_ENABLED;
        }
    }

    public static boolean isSelfIndexEnabled() {
        String config = loadConfig();
        if (TextUtils.isEmpty(config)) {
            return DEFAULT_SELF_INDEX_ENABLED;
        }

        try {
            JSONObject object = new JSONObject(config);
            return object.optBoolean(SELF_INDEX_SWITCH_KEY, true);
        } catch (JSONException e) {
            AppLogger.error(TAG, "get self index enabled error", e);
            return DEFAULT_SELF_INDEX_ENABLED;
        }
    }

    public static void initHorn(Application application) {
        // Horn debug mode for this key is on only when the network mock environment is enabled.
        Horn.debug(application, CONFIG_KEY, NetEnvironmentHelper.isMockEnabled());
        Horn.register(CONFIG_KEY, (enable, result) -> {
            onHornConfigChanged(enable, result);
        });
    }

    private static void onHornConfigChanged(boolean success, String config) {
        AppLogger.debug(TAG, "get horn config " + config);
        // A failed fetch keeps the previously saved config instead of clearing it.
        if (!success) {
            return;
        }

        saveConfig(config);
    }

    private static String loadConfig() {
        // The preference service is looked up by name on every call, so it must be available
        // before either switch is read or a Horn callback arrives.
        IPreferenceOperator preferenceOperator = ServiceLoaderUtil.getService(IPreferenceOperator.class, "preference-operator");
        return preferenceOperator.getString(CONFIG_KEY, "");
    }

    private static void saveConfig(String config) {
        IPreferenceOperator preferenceOperator = ServiceLoaderUtil.getService(IPreferenceOperator.class, "preference-operator");
        preferenceOperator.putString(CONFIG_KEY, config);
    }

}
