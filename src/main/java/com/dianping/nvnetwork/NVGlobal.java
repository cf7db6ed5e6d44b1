// Stand-in for the NV (shark) network SDK's global settings. There is no shark tunnel here: every
// request goes out over plain HTTP through okhttp3 (see NVDefaultNetworkService).
package com.dianping.nvnetwork;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NVGlobal {
    private static Context context;
    private static int appId;
    private static String channel;
    private static UnionidProvider unionidProvider;
    private static volatile boolean backgroundMode;
    private static volatile boolean debug;
    private static volatile boolean wnsDisabled;
    private static volatile int debugErrorPercent;
    private static final List<RxInterceptor> GLOBAL_INTERCEPTORS = new CopyOnWriteArrayList<>();
    private static volatile String debugTunnelAddress;
    private static volatile int forceTunnel;
    private static volatile boolean multiProcessSupport;
    private static volatile long configRefreshedAt;

    private NVGlobal() {
    }

    public interface UnionidProvider {
        String unionid();
    }

    public static void init(Context ctx, int id, UnionidProvider provider) {
        init(ctx, id, 0, null, provider);
    }

    public static void init(Context ctx, int id, int source, String channelName, UnionidProvider provider) {
        context = ctx == null ? null : ctx.getApplicationContext();
        appId = id;
        channel = channelName;
        unionidProvider = provider;
        localserver.LocalServer.startIfConfigured();
    }

    public static boolean isInitialized() {
        return context != null;
    }

    public static int appId() {
        return appId;
    }

    public static String channel() {
        return channel;
    }

    public static String unionid() {
        return unionidProvider == null ? null : unionidProvider.unionid();
    }

    public static void disableWns(boolean disable) {
        wnsDisabled = disable;
    }

    public static void setDebug(boolean value) {
        debug = value;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static boolean debug() {
        return debug;
    }

    /** In debug mode, the address of a test tunnel server (kept; the stand-in has no tunnel). */
    public static void debugTunnelAddress(String host, int port) {
        debugTunnelAddress = host + ":" + port;
    }

    public static void setForceTunnel(int tunnel) {
        forceTunnel = tunnel;
    }

    public static void setMultiProcessSupport(boolean support) {
        multiProcessSupport = support;
    }

    /** Reloads the tunnel config; the stand-in records when it was asked. */
    public static void refreshConfig() {
        configRefreshedAt = System.currentTimeMillis();
    }

    /** A line describing the transport state. */
    public static String diagnosisInfo() {
        return "tunnel=http appId=" + appId + " background=" + backgroundMode + " debug=" + debug
                + " debugTunnel=" + debugTunnelAddress + " forceTunnel=" + forceTunnel
                + " multiProcess=" + multiProcessSupport + " configRefreshedAt=" + configRefreshedAt;
    }

    /** In debug mode, roughly this percent of requests fail on purpose (0 = none). */
    public static void debugErrorPercent(int percent) {
        debugErrorPercent = percent;
    }

    static int debugErrorPercent() {
        return debug ? debugErrorPercent : 0;
    }

    public static void setBackgroundMode(boolean background) {
        backgroundMode = background;
    }

    public static boolean backgroundMode() {
        return backgroundMode;
    }

    /** Interceptors run first on every request of every NV service. */
    public static void addGlobalInterceptor(RxInterceptor interceptor) {
        if (interceptor != null) {
            GLOBAL_INTERCEPTORS.add(interceptor);
        }
    }

    static List<RxInterceptor> globalInterceptors() {
        return GLOBAL_INTERCEPTORS;
    }
}
