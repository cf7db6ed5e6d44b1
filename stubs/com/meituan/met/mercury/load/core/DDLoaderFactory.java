package com.meituan.met.mercury.load.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Mercury loader registry: one loader per business.
 */
public class DDLoaderFactory {
    private static final Map<String, DDLoader> LOADERS = new ConcurrentHashMap<>();

    public static DDLoader getLoader(String business) {
        return LOADERS.computeIfAbsent(business, DDLoader::new);
    }
}
