// Stand-in for the IM SDK core (outside code): the component framework's service lookup through its registry.
package com.sankuai.xm.base.service;

public class ServiceManager {
    private static volatile CommonServiceRegistry registry;

    public static void setRegistry(CommonServiceRegistry serviceRegistry) {
        registry = serviceRegistry;
    }

    public static CommonServiceRegistry getRegistry() {
        return registry;
    }

    public static <T> T getService(Class<T> type) {
        return registry == null ? null : registry.get(type);
    }
}
