// Stand-in for the sniffer SDK entry (outside code): one shared reporter, set up with a context.
package com.meituan.android.common.sniffer;

import android.content.Context;

public class n {

    private static final f_2 SNIFFER = new f_2();
    private static Context context;

    public static void a(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static f_2 a() {
        return SNIFFER;
    }
}
