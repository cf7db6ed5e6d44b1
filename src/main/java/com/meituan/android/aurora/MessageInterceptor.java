/*
 * Lets a hook inspect a Handler message and report, as a boolean, whether it intercepted it.
 */
package com.meituan.android.aurora;

import android.os.Handler;
import android.os.Message;

public interface MessageInterceptor {

    boolean interceptMessage(Handler handler, Handler.Callback callback, Message msg);

}
