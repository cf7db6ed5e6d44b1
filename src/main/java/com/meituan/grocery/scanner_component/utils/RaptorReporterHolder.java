/*
 * Finds a RaptorReporterInterface implementation through the service loader and caches it in a
 * static field. Later calls then reuse the cached reporter without another lookup.
 */
package com.meituan.grocery.scanner_component.utils;

import com.meituan.grocery.logistics.jservice.monitor.RaptorReporterInterface;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;

public class RaptorReporterHolder {

    /**
     * This stays null until a lookup finds a service, and no lock guards it.
     */
    private static RaptorReporterInterface reporter;

    public static RaptorReporterInterface getReporter() {
        if (reporter != null) {
            return reporter;
        }

        List<RaptorReporterInterface> raptorReporterInterfaces = ServiceLoader.getServices(RaptorReporterInterface.class, "");
        if (raptorReporterInterfaces != null && raptorReporterInterfaces.size() > 0) {
            // Only the first registered implementation is kept, even when several are found.
            reporter = raptorReporterInterfaces.get(0);
            return reporter;
        }

        // No service is cached here, so the next call runs the lookup again.
        return null;
    }
}
