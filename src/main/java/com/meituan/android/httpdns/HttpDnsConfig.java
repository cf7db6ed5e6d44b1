/*
 * Process-wide httpdns settings held by a lazily created singleton. Server-side values live in a
 * ServerConfig whose field names map to JSON keys through Gson annotations. Other values live
 * directly on this object: the business priority, the local-resolution switch and the last update
 * time. Most setters write into the current ServerConfig, while setSettings swaps in a whole new
 * one. Only the white-list and black-list accessors are synchronized.
 */
package com.meituan.android.httpdns;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HttpDnsConfig {

    /**
     * volatile makes sure a thread that sees a non-null instance in the unlocked check also sees
     * it fully built.
     */
    private static volatile HttpDnsConfig instance;

    /**
     * A default instance lets getters work before any remote config arrives: switches false, lists
     * null, numbers zero, optimizeTimeout 0.5.
     */
    private ServerConfig settings = new ServerConfig();

    public static class ServerConfig {
        @SerializedName("ipv6Priority")
        public boolean ipv6Priority = false;

        @SerializedName("enable")
        public boolean enable = false;

        @SerializedName("useHttps")
        public boolean useHttps = false;

        @SerializedName("whiteList")
        public List<String> whiteList = null;

        @SerializedName("blackList")
        public List<String> blackList = null;

        @SerializedName("httpTimeout")
        public int httpTimeout;

        @SerializedName("prefetchTimeout")
        public int prefetchTimeout;

        @SerializedName("optimizeIPv6Weight")
        public float optimizeIPv6Weight;

        @SerializedName("optimizeEnable")
        public boolean optimizeEnabled;

        @SerializedName("optimizeHost")
        public List<String> optimizeHost;

        @SerializedName("optimizeTimeout")
        public float optimizeTimeout = 0.5f;
    }

    // 配置更新的时间戳
    private long lastUpdateTime;

    // 默认priority为-1,通过setPriority方法设置具体值。
    private int priority = -1;

    // 默认false
    private boolean localEnabled;


    public static HttpDnsConfig getInstance() {
        // Double-checked locking: the first check skips the lock once the instance exists, and the
        // second stops two threads from both creating one.
        if (instance == null) {
            synchronized (HttpDnsConfig.class) {
                if (instance == null) {
                    instance = new HttpDnsConfig();
                }
            }
        }

        return instance;
    }

    private HttpDnsConfig() {

    }

    /**
     * Overwrites seven fields only; the optimize and IPv6 weight fields keep their earlier values.
     */
    @Deprecated
    public void updateConfig(boolean enable, boolean ipv6Priority, boolean useHttps, List<String> whiteList,
            List<String> blackList, int httpTimeout, int prefetchTimeout) {
        settings.enable = enable;
        settings.ipv6Priority = ipv6Priority;
        settings.useHttps = useHttps;
        settings.httpTimeout = httpTimeout;
        settings.prefetchTimeout = prefetchTimeout;
        settings.whiteList = whiteList;
        settings.blackList = blackList;
        lastUpdateTime = System.currentTimeMillis();
    }

    /**
     * A null config keeps the current settings, yet still refreshes the update time.
     */
    public void setSettings(ServerConfig config) {
        if (config != null) {
            // The object passed in is stored directly, so later setters change the caller's
            // ServerConfig too.
            settings = config;
        }
        lastUpdateTime = System.currentTimeMillis();
    }

    public boolean isEnabled() {
        return settings.enable;
    }

    public void setEnabled(boolean enabled) {
        settings.enable = enabled;
    }

    public boolean isIpv6Priority() {
        return settings.ipv6Priority;
    }

    public void setLocalEnabled(boolean localEnabled) {
        this.localEnabled = localEnabled;
    }

    public boolean isLocalEnabled() {
        return localEnabled;
    }

    public void setIpv6Priority(boolean ipv6Priority) {
        settings.ipv6Priority = ipv6Priority;
    }

    public boolean isUseHttps() {
        return settings.useHttps;
    }

    public void setUseHttps(boolean useHttps) {
        settings.useHttps = useHttps;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public synchronized boolean isInWhiteList(String hostname) {
        return HttpDnsHelper.isInList(hostname, settings.whiteList);
    }

    public synchronized void setWhiteList(List<String> whiteList) {
        settings.whiteList = whiteList;
    }

    public synchronized boolean isInBlackList(String hostname) {
        return HttpDnsHelper.isInList(hostname, settings.blackList);
    }

    public synchronized void setBlackList(List<String> blackList) {
        settings.blackList = blackList;
    }

    public int getHttpTimeout() {
        return settings.httpTimeout;
    }

    public void setHttpTimeout(int timeout) {
        settings.httpTimeout = timeout;
    }

    public int getPrefetchTimeout() {
        return settings.prefetchTimeout;
    }

    public void setPrefetchTimeout(int timeout) {
        settings.prefetchTimeout = timeout;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * Returns the live object; changes made through it take effect here at once, and setSettings
     * may replace it later.
     */
    public ServerConfig getSettings() {
        return settings;
    }
}
