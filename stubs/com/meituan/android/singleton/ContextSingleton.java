// Stand-in for the singleton library's context holder (outside code): the Application the app hands to the
// holders at start (CtxSingletonInitializer).
package com.meituan.android.singleton;

import android.content.Context;

public final class ContextSingleton {
    private ContextSingleton() {
    }

    public static Context getInstance() {
        return h.a();
    }
}
