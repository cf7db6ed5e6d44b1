/*
 * Watches network quality and, when it turns bad or offline, reports a metric and may open the
 * network tips dialog. A lazily built singleton takes its two switches and throttle interval from
 * the stored remote config, then re-reads them whenever HornConfigManager signals a change. The
 * quality listener keeps the last status, drops repeats of the same type, and passes the current
 * interval to NetChangeDialog.show, which limits how often the dialog appears.
 */
package com.meituan.android.grocery.gms.dolphin;

import android.text.TextUtils;

import com.dianping.nvnetwork.shark.monitor.NetMonitorStatus;
import com.dianping.nvnetwork.shark.monitor.NetMonitorListener;
import com.dianping.nvnetwork.shark.monitor.NetQualityMonitor;
import com.dianping.nvtunnelkit.utils.NetworkUtils;
import com.meituan.android.grocery.gms.horn.HornConfigManager;
import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.scanner_component.utils.RaptorReporterHolder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class GmsDolphin {

    private static final String LOG_TAG = "GmsDolphin";
    public static final String CONFIG_NAME = "gms_grocery_config";
    private static final String CONFIG_STORAGE_KEY = "gms_config_storage_key";

    private static final String SHOW_NET_TIPS_SPACE_KEY = "showNetTipsSpace";
    private static final String SHOW_TIPS_4G_KEY = "showTipsWhenNetWeakOn4G";
    private static final String SHOW_TIPS_WIFI_KEY = "showTipsWhenNetWeakOnWIFI";

    /**
     * Starts as OFFLINE, so an early OFFLINE event counts as no change and shows nothing; only a
     * switch to another type is acted on.
     */
    private NetMonitorStatus netStatus = NetMonitorStatus.OFFLINE;
    private boolean showTipsWhen4G = false;
    private boolean showTipsWhenWifi = false;
    private long reportInterval;
    /**
     * One day in milliseconds, 24 * 60 * 60 * 1000 = 86,400,000, which still fits in int before
     * widening; used when the config gives no interval.
     */
    static private long  DEFAULT_INTERVAL=24*60*60*1000;

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * makes that happen once.
     */
    private static class SingletonHolder {
        public static GmsDolphin instance = new GmsDolphin();
    }

    public static GmsDolphin getInstance() {
        return SingletonHolder.instance;
    }

    public static void init() {
        getInstance();
    }

    /**
     * Stored config is applied before the update listener is added, so the switches hold values
     * before any status event; an exception is logged and skips the registrations after it.
     */
    private GmsDolphin() {
        reportInterval = DEFAULT_INTERVAL;
        try {
            loadConfig(HornConfigManager.getStoredConfig());
            HornConfigManager.addListener(this::loadConfig);
            NetQualityMonitor.getInstance().addListener(new NetMonitorListener() {
                @Override
                public void onStatusChanged(NetMonitorStatus nStatus) {
                    if (nStatus == null || netStatus == null) return;
                    int netType = NetworkUtils.getNetworkType();
                    AppLogger.info(GmsDolphin.LOG_TAG,"netStatusonChange：" + netStatus.name() + ">>" + nStatus.name() + ",newtype=" + netType);
                    // 网络状态未变化时不处理
                    if (GmsDolphin.this.netStatus.getType() != nStatus.getType()) {
                        // Statuses are compared by getType(), not identity; the stored status is
                        // replaced only when the type differs, otherwise the event is dropped.
                        GmsDolphin.this.netStatus = nStatus;
                    } else {
                        return;
                    }

                    if (nStatus.getType() == NetMonitorStatus.BAD.getType() || nStatus.getType() == NetMonitorStatus.OFFLINE.getType()) {
                        reportRaptor("dolphinGetNetWeakStatus", nStatus.name());
                        // Network type 1 counts as wifi and any other as mobile, matching
                        // reportRaptor; e.g. BAD on wifi with showTipsWhenWifi false reports
                        // dolphinGetNetWeakStatus but opens no dialog.
                        if((netType == 1 && showTipsWhenWifi)||(netType != 1 && showTipsWhen4G)) {
                            reportRaptor("showTipsWhenNetWeak",nStatus.name());
                            NetChangeDialog.show(AppContext.getApplication(),reportInterval);
                        }
                    }
                }
            });
        } catch (Exception e) {
            AppLogger.error(LOG_TAG, "[" + LOG_TAG + " init]", e);
        }
    }

    /**
     * A missing or unparsable config yields an empty map, which turns both switches off and resets
     * the interval to one day.
     */
    private void loadConfig(String config) {
        try {
            AppLogger.debug(LOG_TAG, "获取到 hron 配置" + config);
            Map<String, String> map = parseConfig(config);
            if (null != map) {

                // The interval is configured in hours: "2" becomes 7,200,000 ms; non-numeric text
                // throws, is caught below after the switches were already updated, and keeps the
                // old interval.
                String space = map.get(SHOW_NET_TIPS_SPACE_KEY);
                // Boolean.valueOf is true only for "true" in any case, so a missing key or other
                // text turns the switch off.
                showTipsWhen4G=Boolean.valueOf(map.get(SHOW_TIPS_4G_KEY));
                showTipsWhenWifi=Boolean.valueOf(map.get(SHOW_TIPS_WIFI_KEY));

                // 配置单位为小时
                reportInterval = TextUtils.isEmpty(space) ? DEFAULT_INTERVAL : (Long.valueOf(space) * 60 * 60 * 1000);

            }
        } catch (Exception e) {
            AppLogger.error(LOG_TAG, "[" + "getLoganTimerConfig]", e);
        }
    }
    /**
     * Sends a value of 1 for eventName tagged wifi or 4g, adding netStatus only when non-empty; an
     * empty event name sends nothing and errors are only logged.
     */
    static public void  reportRaptor(String eventName, String nenStatus){
        try {
            if (TextUtils.isEmpty(eventName)) return;
            Map<String, Object> attrs = new HashMap<>();
            String netType = NetworkUtils.getNetworkType() == 1 ? "wifi" : "4g";
            attrs.put("netType", netType);
            if(!TextUtils.isEmpty(nenStatus)){
                attrs.put("netStatus", nenStatus);
            }
            RaptorReporterHolder.getReporter().reportFloatWithExtras(eventName, 1F, attrs);
        } catch (Exception e) {
            AppLogger.error(LOG_TAG, "[reportRaptor]", e);
        }
    }
    /**
     * Copies each top-level key as a string; any parse error returns an empty map, never a partial
     * one.
     */
    private static Map<String, String> parseConfig(String config) {
        try {
            if (TextUtils.isEmpty(config)) {
                return new HashMap<>();
            }

            JSONObject json = new JSONObject(config);
            Iterator<String> keys = json.keys();
            Map<String, String> configMap = new HashMap<>();

            while (keys.hasNext()) {
                String key = keys.next();
                configMap.put(key, json.getString(key));
            }

            return configMap;
        } catch (Throwable th) {
            return new HashMap<>();
        }
    }

}
