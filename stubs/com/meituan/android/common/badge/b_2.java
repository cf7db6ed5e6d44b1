// Stand-in for the Badge device-info SDK (outside code). There is no Badge server: on init the facts
// the app's provider gives are collected into one report, which is kept (reports(), last()).
package com.meituan.android.common.badge;

import android.app.Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class b_2 {
    private static final List<Map<String, String>> reports = new ArrayList<>();
    private static volatile j config;

    /** init: collects and keeps the device report of the provider. */
    public static void a(Application app, c_2 provider, j cfg) {
        config = cfg;
        if (provider == null) {
            return;
        }
        Map<String, String> r = new HashMap<>();
        r.put("uuid", provider.a());
        r.put("oneId", provider.b());
        r.put("category", provider.c());
        r.put("localOneId", provider.d());
        r.put("userToken", provider.e());
        r.put("cityId", provider.f());
        r.put("userId", provider.g());
        r.put("pushToken", provider.h());
        r.put("channel", provider.i());
        r.put("apkInfo", provider.j());
        r.put("bid", provider.k());
        r.put("cid", provider.l());
        List<f_2> extras = provider.m();
        if (extras != null) {
            for (f_2 e : extras) {
                Map<String, String> kv = e.b();
                if (kv != null) {
                    for (Map.Entry<String, String> x : kv.entrySet()) {
                        r.put(x.getKey(), x.getValue());
                    }
                }
            }
        }
        synchronized (reports) {
            reports.add(r);
        }
    }

    public static j config() {
        return config;
    }

    public static List<Map<String, String>> reports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }
}
