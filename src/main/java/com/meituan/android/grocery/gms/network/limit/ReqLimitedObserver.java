/*
 * Turns each limited-request notification into a log line and a metric. onRequestLimited derives a
 * key for the request through UrlKeys. It passes that key to reportInterception together with
 * whether the request was actually intercepted. reportInterception sends a count of 1 under
 * "trim_net_limit", tagged with both values.
 */
package com.meituan.android.grocery.gms.network.limit;

import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.jservice.monitor.RaptorReporterInterface;
import com.meituan.grocery.logistics.netservice.limiter.IReqLimitedObserver;
import com.meituan.grocery.logistics.network.limiter.UrlKeys;
import com.sankuai.meituan.retrofit2.Request;

import java.util.HashMap;
import java.util.Map;

public class ReqLimitedObserver implements IReqLimitedObserver {

    private static final String TAG = "ReqLimitedObserver";

    @Override
    public void onRequestLimited(Request request, boolean isIntercepted) {

        String url = UrlKeys.keyFor(request);

        AppLogger.info(TAG, "ReqLimitedObserver, request url: " + url + ", isIntercepted: " + isIntercepted);

        reportInterception(url, isIntercepted);
    }

    private void reportInterception(String url, boolean isIntercepted) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("trim_net_limit_url", url);
        tags.put("trim_net_limit_isIntercepted", isIntercepted);

        // When no reporter service is registered, the event is only logged, not counted.
        RaptorReporterInterface raptorReporter = ServiceLoaderUtil.getService(RaptorReporterInterface.class, "raptor-reporter");
        if (raptorReporter != null) {
            raptorReporter.reportFloatWithExtras("trim_net_limit", 1f, tags);
        }

    }
}
