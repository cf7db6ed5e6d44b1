/*
 * Single global entry point that forwards service and channel lookups to a Provider held in a
 * package-private field. The field starts null and can be assigned only by code in this package.
 * Until it is set, both lookups throw a RuntimeException with an empty message.
 */
package com.meituan.android.mmpaas;

/**
 * 通过一个全局的 Provider 获取服务或者获取对应的消息通道
 */
public final class MmpaasFacade implements Provider {

    public static final String HOME_CACHE_LOADED = "homeCacheLoaded";
    public static final String HOME_LOADED = "homeLoaded";
    public static final String HOME_DELAY = "homeDelay";
    public static final String HOME_IDLE = "homeIdle";
    public static final String SECOND_PAGE = "secondPage";

    public static final String APP_ATTACH = "appAttach";
    public static final String APP_CREATE = "appCreate";

    public static final MmpaasFacade INSTANCE = new MmpaasFacade();

    Provider provider;

    private MmpaasFacade() {}

    @Override
    public <T> T service(ServiceKey key) {
        if(provider == null) {
            throw new RuntimeException("");
        }
        return provider.service(key);
    }

    @Override
    public Channel2 channel(String key) {
        if (provider == null) {
            throw new RuntimeException("");
        }
        return provider.channel(key);
    }
}
