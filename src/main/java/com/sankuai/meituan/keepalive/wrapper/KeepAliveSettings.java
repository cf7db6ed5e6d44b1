/*
 * Abstract switches for the keep-alive platform, each supplied by a subclass, plus a location
 * provider.
 */
package com.sankuai.meituan.keepalive.wrapper;

import android.content.Context;

import com.meituan.android.common.locate.Locator;
import com.sankuai.meituan.keepalive.KeepAliveExecutor;

/**
 * 保活平台的配置类
 */

public abstract class KeepAliveSettings {
    //保活全局开关
    public abstract boolean isEnabled();

    //后台启动、拉活开关
    public abstract boolean isBackgroundAllowed();

    //轮询开关
    public abstract boolean isPollingEnabled();

    public abstract Locator getLocator();

    /**
     * Not abstract: it forwards allow to the KeepAliveExecutor singleton, which applies it.
     */
    public void applySetting(Context context, boolean allow) {
        KeepAliveExecutor.getInstance().applySetting(context, allow);
    }
}
