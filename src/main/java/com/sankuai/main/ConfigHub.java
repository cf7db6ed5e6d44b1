/*
 * Holds the process-wide config manager: a lazily created singleton whose private constructor
 * builds one ConfigManagerImpl, which getConfigManager hands out.
 */
package com.sankuai.main;

import com.sankuai.base.impl.ConfigManagerImpl;
import com.sankuai.base.iservices.IConfigManager;

/**
 * 配置管理中心
 */
public class ConfigHub {

    //单例容器
    private static class SingletonHolder {

        /**
         * Created on the first getInstance call; JVM class initialisation makes this thread-safe
         * without locks.
         */
        private static final ConfigHub INSTANCE = new ConfigHub();
    }

    //配置信息管理者
    private IConfigManager configManager;

    private ConfigHub() {
        configManager = new ConfigManagerImpl();
    }

    public static ConfigHub getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public IConfigManager getConfigManager() {
        return configManager;
    }

}
