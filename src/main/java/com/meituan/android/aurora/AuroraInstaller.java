package com.meituan.android.aurora;

import android.app.Application;
import android.os.Handler;
import android.os.Message;

import java.lang.reflect.Field;

/**
 * Puts Aurora between the main thread's system handler (ActivityThread's "mH") and its messages: each message is
 * first offered to the application's {@link MessageDelegate}; what it does not handle goes on to the handler's own
 * callback and the handler.
 */
final class AuroraInstaller {

    /** Told of Aurora's events (type, details). */
    interface EventListener2 {
        void onEvent(int type, Object bundle);
    }

    static volatile EventListener2 listener;

    private AuroraInstaller() {
    }

    static void install(final Application application, EventListener2 eventListener) throws Exception {
        listener = eventListener;
        Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
        Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
        Field handlerField = activityThreadClass.getDeclaredField("mH");
        handlerField.setAccessible(true);
        final Handler handler = (Handler) handlerField.get(activityThread);
        Field callbackField = Handler.class.getDeclaredField("mCallback");
        callbackField.setAccessible(true);
        final Handler.Callback original = (Handler.Callback) callbackField.get(handler);
        if (original instanceof AuroraCallback) {
            return;
        }
        callbackField.set(handler, new AuroraCallback(handler, original, (MessageDelegate) application));
    }

    private static final class AuroraCallback implements Handler.Callback {
        private final Handler handler;
        private final Handler.Callback original;
        private final MessageDelegate delegate;

        AuroraCallback(Handler handler, Handler.Callback original, MessageDelegate delegate) {
            this.handler = handler;
            this.original = original;
            this.delegate = delegate;
        }

        @Override
        public boolean handleMessage(Message msg) {
            if (delegate.dispatchMessage(handler, original, msg)) {
                return true;
            }
            return original != null && original.handleMessage(msg);
        }
    }
}
