// Stand-in for the net singleton holder (outside code): keeps the app's INetFactory and its
// NetConfig, and hands out call factories by type name.
package com.meituan.android.singleton;

import android.content.Context;

import com.sankuai.meituan.kernel.net.INetFactory;
import com.sankuai.meituan.kernel.net.NetConfig;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CallFactorySingleton {
    private static volatile INetFactory netFactory;
    private static final Map<String, RawCall.Factory> FACTORIES = new ConcurrentHashMap<>();

    private CallFactorySingleton() {
    }

    public static void init(Context context, INetFactory factory, NetConfig config) {
        netFactory = factory;
        FACTORIES.clear();
        com.sankuai.meituan.kernel.net.base.BaseNetConfig.init(context, config);
    }

    public static INetFactory getNetFactory() {
        return netFactory;
    }

    /** The factory of that type name ("oknv", "okhttp", ...), made once; null before init. */
    public static RawCall.Factory getInstance(String name) {
        INetFactory f = netFactory;
        if (f == null) {
            return null;
        }
        RawCall.Factory factory = FACTORIES.get(name);
        if (factory == null) {
            factory = f.createCallFactoryByName(name);
            if (factory != null) {
                FACTORIES.put(name, factory);
            }
        }
        return factory;
    }
}
