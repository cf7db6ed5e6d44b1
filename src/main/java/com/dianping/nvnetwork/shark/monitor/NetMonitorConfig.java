package com.dianping.nvnetwork.shark.monitor;

import java.util.Collections;
import java.util.Set;

/**
 * Host lists of the net-quality monitor: config, image and file hosts, and domains that always count as good.
 */
public class NetMonitorConfig {
    private static final NetMonitorConfig INSTANCE = new NetMonitorConfig();

    public static NetMonitorConfig getInstance() {
        return INSTANCE;
    }

    public Set<String> getGoodDomains() {
        return Collections.emptySet();
    }

    public Set<String> getConfHosts() {
        return Collections.emptySet();
    }

    public Set<String> getImgHosts() {
        return Collections.emptySet();
    }

    public Set<String> getFileHosts() {
        return Collections.emptySet();
    }
}
