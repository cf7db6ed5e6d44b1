package com.dianping.nvnetwork.tunnel;

import java.util.UUID;

/**
 * Ids of tunnel requests and connections.
 */
public class TunnelIds {
    public static String newId() {
        return UUID.randomUUID().toString();
    }
}
