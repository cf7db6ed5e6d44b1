package com.meituan.phoenix;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The CDN-rescue environment: started once with the application and the business name, then asked per config tag
 * (e.g. "network_tool_image_config") for the provider of that tag's OkHttp interceptor.
 */
public class PhoenixEnv {
    public static Context context;
    private static String business;
    private static boolean debug;
    private static final Map<String, PhoenixEnv> envs = new HashMap<>();

    private final String tag;

    private PhoenixEnv(String tag) {
        this.tag = tag;
    }

    public static void init(Application application, String businessName) {
        context = application;
        business = businessName;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static synchronized PhoenixEnv of(String tag) {
        PhoenixEnv env = envs.get(tag);
        if (env == null) {
            env = new PhoenixEnv(tag);
            envs.put(tag, env);
        }
        return env;
    }

    public InterceptorProvider interceptorProvider() {
        return new InterceptorProvider();
    }

    /** Makes the interceptor of this tag around the given core. */
    public class InterceptorProvider {
        public Object create(Object core) {
            return core;
        }
    }
}
