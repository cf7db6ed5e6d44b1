/*
 * Supplies the app-level values handed to keep-alive initialization: app id, environment type,
 * login manager and data processor handler.
 */
package com.sankuai.meituan.keepalive.wrapper;

import com.sankuai.xm.network.setting.EnvType;

/**
 * App相关的业务参数
 */

public interface AppConfig {
    //appid
    short getAppId();

    EnvType getEnvType();

    //登录管理
    com.sankuai.xm.login.manager.LoginManager getLoginManager();

    //数据处理
    com.sankuai.xm.coredata.processor.DataProcessor.Handler getDataProcessor();
}
