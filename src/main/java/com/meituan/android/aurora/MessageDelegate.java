package com.meituan.android.aurora;

import android.os.Handler;
import android.os.Message;

/**
 * Takes a message of the main thread's system handler before the handler does; true when it handled it.
 */
public interface MessageDelegate {
    boolean dispatchMessage(Handler handler, Handler.Callback callback, Message msg);
}
