// Stand-in for the IM SDK core (outside code): services registered by type.
package com.sankuai.xm.base.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CommonServiceRegistry {
    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    public <T> void register(Class<T> type, T service) {
        services.put(type, service);
    }

    public <T> T get(Class<T> type) {
        return type.cast(services.get(type));
    }
}
