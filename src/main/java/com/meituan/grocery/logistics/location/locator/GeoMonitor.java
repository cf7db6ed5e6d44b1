/*
 * Sends locate outcomes as metrics to the first registered RaptorReporterInterface. GeoLocator
 * calls initReporter during its construction and reportLocate for each result. While no reporter
 * is set, each report is only logged and dropped. Continuous strategies are sent as counts and
 * one-shot strategies as timed events, both with the result code shifted by 1000.
 */
package com.meituan.grocery.logistics.location.locator;

import com.meituan.android.common.locate.LocationLoaderFactory.LoadStrategy;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.jservice.monitor.RaptorReporterInterface;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;

public class GeoMonitor {

    private static final String TAG = "GeoMonitor";
    private static final String REPORT_URL_BASE = "http://monitor.example/cmd/location/";


    private static class GeoMonitorHolder {
        private static GeoMonitor INSTANCE = new GeoMonitor();
    }

    private GeoMonitor() {
    }

    private RaptorReporterInterface reporter;

    public static GeoMonitor getInstance() {
        return GeoMonitorHolder.INSTANCE;
    }

    public void initReporter() {
        List<RaptorReporterInterface> list = ServiceLoader.getServices(RaptorReporterInterface.class, "");
        if (list == null || list.size() <= 0) return;
        this.reporter = list.get(0);
    }


    /**
     * Adds 1000 to the code: status 0 becomes 1000 and a null result (-2) becomes 998. The elapsed
     * time in milliseconds is raised to at least 1. Strategies outside both groups are not
     * reported at all.
     */
    public void reportLocate(int resultCode, LoadStrategy strategy, long startTime) {
        long cost = System.currentTimeMillis() - startTime;
        cost = cost < 1 ? 1 : System.currentTimeMillis() - startTime;

        if (strategy == LoadStrategy.accurate || strategy == LoadStrategy.timer || strategy == LoadStrategy.instant) {
            reportSerial(resultCode + 1000);
        } else if (strategy == LoadStrategy.normal || strategy == LoadStrategy.useCache || strategy == LoadStrategy.refresh
                || strategy == LoadStrategy.newest) {
            reportSingle(resultCode + 1000, cost);
        }
    }



    private void reportSerial(int resultCode) {
        if (reporter == null) {
            AppLogger.info(TAG, "reportD2D failed cause monitor is not exist");
            return;
        }
        reporter.reportCount(REPORT_URL_BASE + "grb_serial_location", resultCode);
    }

    private void reportSingle(int resultCode, long costTime) {
        if (reporter == null) {
            AppLogger.info(TAG, "reportD2D failed cause monitor is not exist");
            return;
        }
        reporter.reportTimed(REPORT_URL_BASE + "grb_single_location", resultCode, "", costTime);
    }
}
