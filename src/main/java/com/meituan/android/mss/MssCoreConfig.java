/*
 * Holds process-wide settings that start at built-in defaults and can be replaced from remote
 * configuration. init runs its body once per process, guarded by an AtomicBoolean. It sets up the
 * service loader if needed, starts the static tunnel with the NVLinker app id and union id, and
 * registers a callback on the "static_tunnel_sdk" remote key. Each enabled update is parsed as
 * JSON and written into the public static fields.
 */
package com.meituan.android.mss;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.mss.utils.LogUtils2;

import dianping.com.nvlinker.NVLinker;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 静态配置
 */
public class MssCoreConfig {

    private static final String TAG = "MssCoreConfig";

    private static final String HORN_KEY = "static_tunnel_sdk";
    /**
     * compareAndSet on this flag lets exactly one caller run init's body, even when clients are
     * created concurrently.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);
    // 是否使用sntp时间
    public static boolean useSntpTime = true;
    // 打点上报采样率
    public static int monitorSamplingRate = 100;
    //是否使用StaticTunnel做请求代理
    public static boolean useStaticTunnel = false;
    // 鉴权过期时间
    public static int authExpireTime = 900;
    // 请求超时时间
    public static int timeoutLimit = 15;


    static void init(Context context) {
        if (initialized.compareAndSet(false, true)) {
            // The service loader is initialized only if no one else has done it yet.
            if (!com.sankuai.meituan.serviceloader.ServiceLoader.isInitialized()) {
                LogUtils2.log(TAG, "service loader init");
                com.sankuai.meituan.serviceloader.ServiceLoader.initialize(context, null);
            }

            // appId() falls back to 0 when the id is not numeric.
            com.sankuai.statictunnel.StaticTunnel.init(context, appId(), NVLinker.getUnionID());
            // 启动Horn配置
            Horn.accessCache(HORN_KEY, new HornCallback() {
                @Override
                public void onChanged(boolean enable, String result) {
                    // A disabled update leaves all current values in place.
                    if (enable) {
                        updateConfig(result);
                    }
                }
            });
        }
    }

    /** The app id NVLinker holds (as text), or 0 when it has none. */
    public static int appId() {
        try {
            // For example, "1234" gives 1234; null or non-numeric text throws
            // NumberFormatException, which is turned into 0.
            return Integer.parseInt(NVLinker.getAppID());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 更新配置
     */
    private static void updateConfig(String jsonStr) {
        LogUtils2.log(TAG, "updateConfig-> " + jsonStr);
        if (TextUtils.isEmpty(jsonStr)) return;

        try {
            JSONObject json = new JSONObject(jsonStr);
            // An empty object returns early and keeps the current values. Otherwise each missing
            // key falls back to its default, so {"timeout_limit":30} sets timeoutLimit to 30 and
            // resets the other four fields to their defaults.
            if (json.length() == 0) return;

            useSntpTime = json.optBoolean("use_sntp_time", true);
            monitorSamplingRate = json.optInt("monitor_sampling_rate", 100);
            useStaticTunnel = json.optBoolean("use_static_tunnel", false);
            authExpireTime = json.optInt("auth_expire_time", 900);
            timeoutLimit = json.optInt("timeout_limit", 15);
        } catch (Throwable e) {
            LogUtils2.log(TAG, e.getMessage());
        }
    }
}
