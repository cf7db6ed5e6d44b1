package com.sankuai.meituan.keepalive.wrapper;

import java.util.List;

/**
 * 推送相关的业务参数
 */

public interface PushConfig {
    //推送AppId
    short getPushAppId();

    //推送TOKEN
    String getToken();

    //推送参数控制开关
    boolean isRetryEnabled();

    //push服务总开关
    boolean isPushEnabled();

    //tag列表
    List<String> getTags();

    //Push策略
    com.dianping.sharkpush.SharkPush.Strategy getPushStrategy();
}
