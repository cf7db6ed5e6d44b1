// Stand-in for the video SDK's monitor reporter (outside code; its server is not rebuilt): keeps each report, countable.
package com.dianping.video.monitor.reporter;

import java.util.ArrayList;
import java.util.List;

public class MonitorReporter {
    private static final MonitorReporter INSTANCE = new MonitorReporter();
    private final List<String> reports = new ArrayList<>();

    public static MonitorReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void report(ReportBuilder builder) {
        reports.add(String.valueOf(builder));
    }

    public synchronized List<String> getReports() {
        return new ArrayList<>(reports);
    }
}
