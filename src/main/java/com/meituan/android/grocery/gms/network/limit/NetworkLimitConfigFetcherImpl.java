/*
 * Keeps a remotely pushed network-limit configuration in local preferences and turns it back into
 * a NetworkLimitConfig on demand. The constructor registers a Horn listener, and the listener
 * writes each enabled payload under CONFIG_KEY. getLimitConfig later reads that stored text,
 * unwraps it and parses it with Gson. The two sides share state only through the preference store,
 * so getLimitConfig returns null until at least one enabled payload has been saved.
 */
package com.meituan.android.grocery.gms.network.limit;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.common.horn.Horn;
import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.jservice.utils.IPreferenceOperator;
import com.meituan.grocery.logistics.netservice.limiter.INetworkLimitConfigFetcher;
import com.meituan.grocery.logistics.netservice.limiter.NetworkLimitConfig;
import com.meituan.grocery.logistics.network.enviroment.NetEnvironmentHelper;

import org.json.JSONObject;

public class NetworkLimitConfigFetcherImpl implements INetworkLimitConfigFetcher {

    private static final String TAG = "NetworkLimitConfigFetcherImpl";

    private static final String HORN_KEY = "gms_network_limit";
    private static final String CONFIG_KEY = "network_limit_config";

    public NetworkLimitConfigFetcherImpl() {
        if (NetEnvironmentHelper.isMockEnabled()) {
            Horn.debug(AppContext.getApplication(), HORN_KEY, true);
        }
        Horn.register(HORN_KEY, (isEnable, msg) -> onHornConfigChanged(isEnable, msg));
    }

    private static void onHornConfigChanged(boolean isEnable, String msg) {

        AppLogger.info(TAG, "receive horn network limit config, enable: " + isEnable + ", result: " + msg);

        // A disabled push leaves the previously stored payload untouched, so the last enabled
        // configuration keeps being used.
        if (!isEnable) {
            return;
        }

        IPreferenceOperator operator = ServiceLoaderUtil.getService(IPreferenceOperator.class, "preference-operator");
        // Without a preference service the payload is dropped after being logged.
        if (operator != null) {
            operator.putString(CONFIG_KEY, msg);
        }
    }

    private final Gson gson = new Gson();

    @Override
    public NetworkLimitConfig getLimitConfig() {
        NetworkLimitConfig networkLimitConfig = null;
        String localConfig = "";

        IPreferenceOperator operator = ServiceLoaderUtil.getService(IPreferenceOperator.class, "preference-operator");
        if (operator != null) {
            localConfig = operator.getString(CONFIG_KEY, "");
        }

        // The stored payload is an outer JSON object, and the real config is the text under the
        // same CONFIG_KEY inside it, e.g. {"network_limit_config": "{...}"}; only that inner text
        // reaches Gson.
        if (!TextUtils.isEmpty(localConfig)) {
            try {
                JSONObject jsonObject = new JSONObject(localConfig);
                localConfig = jsonObject.optString(CONFIG_KEY);

                AppLogger.info(TAG, "local " + CONFIG_KEY + ": " + localConfig);
                if (!TextUtils.isEmpty(localConfig)) {
                    networkLimitConfig = gson.fromJson(localConfig, new TypeToken<NetworkLimitConfig>() {}.getType());
                } else {
                    AppLogger.error(TAG, "fetchNetworkLimitConfigs, local netlimit config from horn is empty.");
                }
            } catch (Exception e) {
                // Malformed outer or inner JSON is logged and yields null rather than a partial
                // config.
                AppLogger.error(TAG, "fetchNetworkLimitConfigs, cast horn config exception.", e);
            }

        } else {
            AppLogger.error(TAG, "fetchNetworkLimitConfigs, local config from horn is empty.");
        }

        return networkLimitConfig;
    }
}
