/*
 * Hands out increasing int ids from one AtomicInteger, starting at 101, shared by servers and
 * sockets alike.
 */
package com.meituan.android.grocery.das.server;

import java.util.concurrent.atomic.AtomicInteger;

class IdGenerator {
    private static final AtomicInteger ids = new AtomicInteger(100);

    public static int nextId() {
        return ids.incrementAndGet();
    }

    private IdGenerator() {
    }
}
