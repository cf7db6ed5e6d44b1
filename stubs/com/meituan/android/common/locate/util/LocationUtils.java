// Stand-in for the in-house location SDK (outside code): who is locating (channel, uuid, user id),
// which the SDK would send with its server requests.
package com.meituan.android.common.locate.util;

public class LocationUtils {
    public enum CHANNEL {
        MEITUAN, DIANPING
    }

    private static volatile CHANNEL channel;
    private static volatile String uuid;
    private static volatile String userid;

    public static void setChannel(CHANNEL c) {
        channel = c;
    }

    public static CHANNEL getChannel() {
        return channel;
    }

    public static void setUuid(String id) {
        uuid = id;
    }

    public static String getUuid() {
        return uuid;
    }

    public static void setUserid(String id) {
        userid = id;
    }

    public static String getUserid() {
        return userid;
    }
}
