/*
 * Keeps the application context and client name for subclasses. With a null context, both fields
 * stay null.
 */
package com.meituan.android.privacy.interfaces.def;

import android.content.Context;

/**
 * 描述：默认实现的基类
 */
public class DefaultBase {

    /**
     * 应用内上下文
     */
    protected Context appContext;

    protected String name;

    protected DefaultBase(Context context, String clientId) {
        if (context == null) {
            return;
        }
        appContext = context.getApplicationContext();
        name = clientId;
    }
}
