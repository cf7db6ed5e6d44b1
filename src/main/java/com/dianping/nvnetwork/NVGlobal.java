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
    private static volatile String debugTunnel;
    private static volatile int forceTunnel;
    private static volatile boolean multiProcessSupport;
    private static volatile int configRefreshes;
    private static final List<RxInterceptor> GLOBAL_INTERCEPTORS = new CopyOnWriteArrayList<>();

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

    public static Context context() {
        return context;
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

    /** Debug tunnel to use instead of the shark servers; only recorded, since there is no tunnel here. */
    public static void debugTunnelAddress(String host, int port) {
        debugTunnel = host + ":" + port;
    }

    public static void setForceTunnel(int mode) {
        forceTunnel = mode;
    }

    public static void setMultiProcessSupport(boolean support) {
        multiProcessSupport = support;
    }

    /** Counts the refresh; the stand-in has no remote channel config to fetch again. */
    public static void refreshConfig() {
        configRefreshes++;
    }

    /** The channel settings as one line, for diagnosis screens and logs. */
    public static String diagnosisInfo() {
        return "appId=" + appId + " unionid=" + unionid() + " background=" + backgroundMode + " debug=" + debug
                + " tunnel=" + (debugTunnel == null ? "none" : debugTunnel) + " forceTunnel=" + forceTunnel
                + " multiProcess=" + multiProcessSupport + " wnsDisabled=" + wnsDisabled
                + " configRefreshes=" + configRefreshes;
    }
}
