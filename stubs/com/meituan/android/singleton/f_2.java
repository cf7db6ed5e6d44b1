// Stand-in for the app-context singleton holders (outside code): keeps the Application for SDKs.
package com.meituan.android.singleton;

import android.app.Application;

public class f_2 {
    private static volatile Application application;

    public static void a(Application app) {
        application = app;
    }

    public static Application a() {
        return application;
    }
}
