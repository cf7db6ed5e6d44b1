// Stand-in for the Sniffer event SDK (outside code): keeps the app's environment given at start.
package com.meituan.android.common.sniffer;

import android.content.Context;

public class k {
    private static volatile l env;

    /** init */
    public static void a(Context context, l envInfo) {
        env = envInfo;
    }

    public static l a() {
        return env;
    }

    /** A business event (business, module, type, description, log): handed to the shared reporter. */
    public static void a(String business, String module, String type, String describe, String log) {
        n.a().a(business, module, type, describe, log);
    }
}
