// Stand-in for the Pike long-connection SDK's global set-up (outside code; the Pike server is not rebuilt: the local
// server's Logistics2PikeEndpoints plays it). Keeps the app id, the uuid provider and the two debug switches, and
// runs the tasks handed to a(Runnable) once the SDK is set up.
package com.dianping.sdk.pike;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class h {
    /** Gives the device uuid whenever the SDK needs it. */
    public interface a_2 {
        String a();
    }

    private static volatile Context context;
    private static volatile int appId;
    private static volatile a_2 uuidProvider;
    private static volatile boolean debug;
    private static volatile boolean testEnv;
    private static final List<Runnable> waiting = new CopyOnWriteArrayList<>();

    public static void a(Context ctx, int id, a_2 provider) {
        context = ctx.getApplicationContext();
        appId = id;
        uuidProvider = provider;
        for (Runnable task : waiting) {
            waiting.remove(task);
            task.run();
        }
    }

    /** Runs task now when the SDK is set up, else once a(Context, int, a_2) has run. */
    public static void a(Runnable task) {
        if (isInitialized()) {
            task.run();
        } else {
            waiting.add(task);
        }
    }

    public static void a(boolean on) {
        debug = on;
    }

    public static void b(boolean on) {
        testEnv = on;
    }

    public static boolean isInitialized() {
        return uuidProvider != null;
    }

    public static int appId() {
        return appId;
    }

    public static String uuid() {
        a_2 provider = uuidProvider;
        return provider == null ? null : provider.a();
    }
}
