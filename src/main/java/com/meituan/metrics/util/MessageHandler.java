package com.meituan.metrics.util;

import java.util.concurrent.ScheduledExecutorService;

/**
 * Handles messages one at a time on the executor it was given.
 */
public abstract class MessageHandler {

    /** A message: its kind and its object. */
    public static class Message {
        public final int what;
        public final Object obj;

        public Message(int what, Object obj) {
            this.what = what;
            this.obj = obj;
        }
    }

    private final ScheduledExecutorService executor;

    protected MessageHandler(ScheduledExecutorService executor) {
        this.executor = executor;
    }

    public void sendMessage(final Message msg) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                handleMessage(msg);
            }
        });
    }

    public abstract void handleMessage(Message msg);
}
