/*
 * Declares one initialisation hook that is handed the Android Application instance, alongside a
 * string key constant.
 */
package com.meituan.grocery.logistics.jservice.monitor;

import android.app.Application;

/**
 * 处理非Activity注入context
 * initialize 处理非Activity注入context
 */
public interface ICtxSingletonInitializer {
    String CTX_SINGLETON = "ctx-singleton";
    void initialize(Application application);
}
