package com.sankuai.meituan.router;

import android.text.TextUtils;

import com.sankuai.meituan.router.config.RouteConfig;
import com.sankuai.meituan.router.config.RouteConfigProvider;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Scheme -> PageRouter. Routers are registered directly or built from RouteConfigProviders when
 * init() runs.
 */
public class PageRouterRegistry {

    private static final Map<String, PageRouter> routers = new ConcurrentHashMap<>();
    private static final List<RouteConfigProvider> providers = new CopyOnWriteArrayList<>();

    public static void register(String scheme, PageRouter router) {
        routers.put(scheme, router);
    }

    public static void addConfigProvider(RouteConfigProvider provider) {
        providers.add(provider);
    }

    /** Creates the routers of every provided config that has none yet. */
    public static void init() {
        for (RouteConfigProvider provider : providers) {
            List<RouteConfig> configs = provider.getConfigs();
            if (configs == null) {
                continue;
            }
            for (RouteConfig config : configs) {
                if (config == null || TextUtils.isEmpty(config.scheme) || routers.containsKey(config.scheme)) {
                    continue;
                }
                try {
                    routers.put(config.scheme, (PageRouter) Class.forName(config.routerClass).newInstance());
                } catch (Exception ignored) {
                    // a config naming a class that is not a PageRouter is skipped
                }
            }
        }
    }

    public static PageRouter getRouter(String scheme) {
        return TextUtils.isEmpty(scheme) ? null : routers.get(scheme);
    }
}
