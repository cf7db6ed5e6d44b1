// Stand-in for the IM SDK (outside code): runs listener notifications on the main thread, in the order posted.
package com.sankuai.xm.im.notifier;

import android.os.Handler;
import android.os.Looper;

public class NotifyDispatcher {
    private static Handler handler;

    public static synchronized void post(Runnable task) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(task);
    }
}
