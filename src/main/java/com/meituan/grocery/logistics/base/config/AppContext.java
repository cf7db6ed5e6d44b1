/*
 * Process-wide holder for the Application, set during BaseInitializer.init; volatile so other
 * threads see the stored reference.
 */
package com.meituan.grocery.logistics.base.config;

import android.app.Application;

public class AppContext {
    private static volatile Application application;

    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

}
