/*
 * Holds mutable tunnel settings with their defaults, read through getters when a client is
 * configured. OkHttpClientTunnel.configure takes the cache, timeout, connection-pool, CDN
 * interceptor, DNS, metrics and bizId settings from it. Every setter except setCache returns void,
 * so only setCache can be chained. The static fields are shared by every instance.
 */
package com.sankuai.statictunnel.Tunnel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 通道相关的配置，包含通用配置与okhttp专用配置。
 */
public class TunnelConfig {

    //默认采样率
    public static float sampleRate = 0.1f;
    //默认缓存大小
    public static final int DEFAULT_CACHE_SIZE = 100 * 1024 * 1024;
    //默认的时间单位
    public static TimeUnit timeUnit = TimeUnit.MILLISECONDS;

    /**
     * Copied from the static sampleRate when each config is constructed, so changing sampleRate
     * later affects only configs created afterwards.
     */
    public float defaultSampleRate = sampleRate;
    /**
     * Defaults to 104857600 bytes, the same as cacheSize.
     */
    public int defaultCacheSize = DEFAULT_CACHE_SIZE;
    /**
     * Download bodies with a known length below this many bytes are kept in memory; larger ones go to a temp file.
     */
    public long bufferLimit = 1024 * 1024;


    /**
     * An empty path makes configure pick its default cache directory.
     */
    private String cachePath = "";
    private int cacheSize = DEFAULT_CACHE_SIZE;
    /**
     * Durations are stored as plain numbers and read in the static timeUnit, milliseconds by
     * default: 15000 for connect, 20000 for read and 300000 for keep-alive. Changing timeUnit
     * changes how every config's stored values are read.
     */
    private long connectTimeout = TimeUnit.SECONDS.toMillis(15);
    private long readTimeout = TimeUnit.SECONDS.toMillis(20);
    /**
     * A value of 0 leaves OkHttp's write timeout and whole-call timeout off.
     */
    private long writeTimeout = 0;
    private long callTimeout = 0;
    private int maxConcurrent = 5;
    private int maxIdleConnections = 8;
    private long keepAliveDuration = TimeUnit.MINUTES.toMillis(5);
    private boolean httpToHttps = true;

    private boolean useCDN = true;
    private boolean useHttpDNS = true;
    private boolean useCache = true;
    private boolean useMetrics = true;
    private int priority;

    /**
     * The default is an immutable one-element list, so adding to it through the getter would throw
     * UnsupportedOperationException; setInterceptorNames replaces it instead.
     */
    private List<String> interceptorNames = Collections.singletonList("network_tool_image_config");

    private int maxRetries = 10;

    private String bizId = "";
    private boolean useJarvis = false;

    /** The result codes (decimal text, such as "503") that are retried: the remote config's retryErrors. */
    private List<String> bypassHosts = new ArrayList<>();

    public TunnelConfig() {

    }

    /**
     * 手动设置资源的缓存文件路径与大小
     */
    public TunnelConfig setCache(String cachePath, int cacheSize) {
        // A size of 0 or less makes configure skip the HTTP cache, just as disableCache does.
        this.cachePath = cachePath;
        this.cacheSize = cacheSize;
        return this;
    }

    /**
     * 手动设置禁用Cache缓存
     */
    public void disableCache() {
        // Only the size is zeroed; the useCache flag and cachePath stay as they were.
        cacheSize = 0;
    }

    public boolean getUseCache() {
        return useCache;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    //手动设置连接超时，单位为timeUnit
    public void setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    @SuppressWarnings("unused")
    public void setReadTimeout(long readTimeout) {
        this.readTimeout = readTimeout;
    }

    @SuppressWarnings("unused")
    public void setWriteTimeout(long writeTimeout) {
        this.writeTimeout = writeTimeout;
    }
    @SuppressWarnings("unused")
    public void setCallTimeout(long callTimeout) {
        this.callTimeout = callTimeout;
    }

    //手动设置最大连接数
    public void setMaxConcurrent(int maxConcurrent) {
        this.maxConcurrent = maxConcurrent;
    }

    //设置是否在dns中接入httpDns
    @SuppressWarnings("unused")
    public void setUseHttpDNS(boolean useHttpDNS) {
        this.useHttpDNS = useHttpDNS;
    }

    public void setUseCDN(boolean useCDN) {
        this.useCDN = useCDN;
    }

    public boolean getUseCDN() {
        return useCDN;
    }

    public String getCachePath() {
        return cachePath;
    }

    public int getCacheSize() {
        return cacheSize;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    //httpToHttps开关，默认开启
    public boolean getHttpToHttps() {
        return httpToHttps;
    }

    public void setHttpToHttps(boolean httpToHttps) {
        this.httpToHttps = httpToHttps;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public long getWriteTimeout() {
        return writeTimeout;
    }

    public long getCallTimeout() {
        return callTimeout;
    }

    public int getMaxConcurrent() {
        return maxConcurrent;
    }

    public boolean getUseHttpDNS() {
        return useHttpDNS;
    }

    public int getMaxIdleConnections() {
        return maxIdleConnections;
    }

    public void setMaxIdleConnections(int maxIdleConnections) {
        this.maxIdleConnections = maxIdleConnections;
    }

    public long getKeepAliveDuration() {
        return keepAliveDuration;
    }

    public void setKeepAliveDuration(long keepAliveDuration) {
        this.keepAliveDuration = keepAliveDuration;
    }

    public boolean getUseMetrics() {
        return useMetrics;
    }

    public void setUseMetrics(boolean useMetrics) {
        this.useMetrics = useMetrics;
    }

    public List<String> getInterceptorNames() {
        return interceptorNames;
    }

    public void setInterceptorNames(List<String> interceptorNames) {
        this.interceptorNames = interceptorNames;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    @SuppressWarnings("unused")
    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }
    public boolean getUseJarvis() {
        return useJarvis;
    }

    public void setUseJarvis(boolean useJarvis) {
        this.useJarvis = useJarvis;
    }

    /**
     * Returns the stored list rather than a copy, so changes made through it show up in this
     * config.
     */
    public List<String> getBypassHosts() {
        return bypassHosts;
    }

    public void setBypassHosts(List<String> bypassHosts) {
        this.bypassHosts = bypassHosts;
    }

    /** The sampling rate of PV reports, in percent. */
    public int getReportFlags() {
        // Example: the default 0.1 gives Math.round(10.0) = 10, while 0.125 gives 12.5, which
        // rounds up to 13.
        return Math.round(defaultSampleRate * 100);
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public String toString() {
        // Prints the raw stored numbers without their time unit and leaves out several fields,
        // such as interceptorNames and bypassHosts.
        return "TunnelConfig{" +
                "cachePath='" + cachePath + '\'' +
                ", cacheSize=" + cacheSize +
                ", connectTimeout=" + connectTimeout +
                ", readTimeout=" + readTimeout +
                ", writeTimeout=" + writeTimeout +
                ", callTimeout=" + callTimeout +
                ", maxConcurrent=" + maxConcurrent +
                ", useCDN=" + useCDN +
                ", useHttpDNS=" + useHttpDNS +
                ", httpToHttps=" + httpToHttps +
                ", maxIdleConnections=" + maxIdleConnections +
                ", keepAliveDuration=" + keepAliveDuration +
                ", bizId=" + bizId +
                ", useJarvis=" + useJarvis +
                '}';
    }
}
