/*
 * Holds the push-received action string and two numbered mode codes.
 */
package com.sankuai.meituan.keepalive.util;

public class PushConstants {

    public interface ReceivedAction {
        String ACTION_RECEIVED = "push_received";
    }

    public interface ModeCodes{
        int MODE_FIRST = 1;
        int MODE_SECOND = 2;
    }
}
