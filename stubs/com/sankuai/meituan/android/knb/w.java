// Stand-in for the KNB web container's global set-up (a host that is not rebuilt): keeps what the app hands it (the
// URL whitelist, the JS bridge adapter, the package name, the app id and the environment the pages read) and the
// debug switch. The page stand-in (KNBWebFragment) loads only URLs whose scheme the whitelist allows; the bridge
// adapter answers the built-in JS APIs (titansadapter.a_2.createJsHandler).
package com.sankuai.meituan.android.knb;

import android.content.Context;

import java.util.Map;
import java.util.Set;

public class w {
    /** The environment the container reads for its pages (token, user, uuid, city, device facts...). */
    public interface a_2 {
        /** token */
        String a();

        String b();

        String c();

        String d();

        /** uuid */
        String e();

        String f();

        String g();

        String h();

        /** user id */
        String i();

        /** city id */
        String j();

        /** device id */
        String k();

        /** latitude */
        String l();

        /** longitude */
        String m();

        /** extra parameters */
        Map<String, String> n();

        /** imei */
        String o();

        /** mac address */
        String p();

        /** channel */
        String q();

        boolean r();

        /** device level */
        String s();
    }

    /** The URL whitelist: hosts, (deprecated) prefixes and schemes that pages may load. */
    public interface d_2 {
        Set<String> a();

        Set<String> b();

        Set<String> c();
    }

    private static volatile Context context;
    private static volatile d_2 whitelist;
    private static volatile com.dianping.titansadapter.a_2 bridge;
    private static volatile String packageName;
    private static volatile int appId;
    private static volatile a_2 environment;
    private static volatile boolean debug;

    public static void a(Context ctx, d_2 list, com.sankuai.meituan.android.knb.impl.a_2 services,
                         com.dianping.titansadapter.a_2 adapter, String pkg, int id, a_2 env) {
        whitelist = list;
        a(ctx, adapter, pkg, id, env);
    }

    public static void a(Context ctx, com.dianping.titansadapter.a_2 adapter, String pkg, int id, a_2 env) {
        context = ctx.getApplicationContext();
        bridge = adapter;
        packageName = pkg;
        appId = id;
        environment = env;
    }

    public static void b(boolean on) {
        debug = on;
    }

    public static com.dianping.titansadapter.a_2 bridge() {
        return bridge;
    }

    public static a_2 environment() {
        return environment;
    }

    public static d_2 whitelist() {
        return whitelist;
    }

    public static int appId() {
        return appId;
    }

    public static boolean isDebug() {
        return debug;
    }
}
