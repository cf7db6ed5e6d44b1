package com.dianping.nvtunnelkit.ext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the tunnel kit's monitor service (the CAT reporter): keeps each pv4 report as
 * "command:code:cost", countable.
 */
public class MonitorService {
    private static final MonitorService INSTANCE = new MonitorService();
    private final List<String> reports = new CopyOnWriteArrayList<>();

    public static MonitorService getInstance() {
        return INSTANCE;
    }

    public void pv4(long time, String command, int network, int tunnel, int code, int requestBytes,
                    int responseBytes, int responseTime, String ip, String extend, int sampleRate) {
        reports.add(command + ":" + code + ":" + responseTime);
    }

    public List<String> getReports() {
        return reports;
    }
}
