// Stand-in for the verification SDK's plug-in registry: keeps the plug-ins the host registers.
package com.meituan.android.yoda.plugins;

public final class d_2 {
    private static final d_2 INSTANCE = new d_2();
    private volatile a_2 fingerprint;
    private volatile c_2 netEnv;

    public static d_2 c() {
        return INSTANCE;
    }

    public void a(a_2 plugin) {
        fingerprint = plugin;
    }

    public void a(c_2 plugin) {
        netEnv = plugin;
    }
}
