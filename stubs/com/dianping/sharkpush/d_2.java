// Stand-in for the shark push SDK client (outside code: the push server is not here). Keeps the
// registrations per channel; deliver() plays the server's part and hands a message to every
// registration whose tag list holds the tag.
package com.dianping.sharkpush;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class d_2 {

    private static final Map<Integer, Object[]> registrations = new LinkedHashMap<>();
    private static final AtomicInteger nextChannel = new AtomicInteger(1);
    private static volatile boolean started;
    private static volatile int interval;
    private static volatile String tag;

    public static void a() {
        started = true;
    }

    /** Registers "a|b|c" tags; returns the channel number. */
    public static synchronized int a(String tags, e_2.a_2 listener) {
        int channel = nextChannel.getAndIncrement();
        registrations.put(channel, new Object[]{Arrays.asList(tags.split("\\|")), listener});
        return channel;
    }

    public static void a(int pullInterval) {
        interval = pullInterval;
    }

    public static void a(String newTag) {
        tag = newTag;
    }

    /** The server side: pushes {@code data} to the tag; returns how many listeners got it. */
    public static int deliver(String pushTag, byte[] data) {
        Object[][] regs;
        synchronized (d_2.class) {
            regs = registrations.values().toArray(new Object[0][]);
        }
        int count = 0;
        for (Object[] reg : regs) {
            if (((java.util.List<?>) reg[0]).contains(pushTag)) {
                ((e_2.a_2) reg[1]).onReceive(pushTag, data);
                count++;
            }
        }
        return count;
    }
}
