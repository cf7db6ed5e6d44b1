/*
 * Times requests to a fixed set of scheme-plus-host origins on the NV network stack and reports
 * two metrics per response: the delay in milliseconds and a success flag. intercept records the
 * send time and maps the response stream through reportResponse. reportResponse builds one tag map
 * (poi, URL without query, carrier, network type, signal strength, user, tunnel, source) that both
 * reports share. report sends through the Raptor reporter service, or only logs in debug or dev
 * builds or when the service is missing. Requests outside the allowed origins pass through
 * untouched.
 */
package com.meituan.android.grocery.gms.network.interceptors;

import android.content.Context;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.android.grocery.gms.network.config.NetworkConfig;
import com.meituan.android.grocery.gms.poi.PoiIdHelper;
import com.meituan.grocery.logistics.base.config.AppBuildConfig;
import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.utils.NetworkUtils;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.jservice.monitor.RaptorReporterInterface;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;

/**
 * 网络服务拦截器，用于实现网络服务的自定义指标上报
 */
public class NetSelfIndexInterceptor implements RxInterceptor {

    private static final String TAG = "NetSelfIndexInterceptor";

    // 用于控制拦截指定的接口
    private Set<String> allowedHosts = new HashSet<String>() {
        {
            add("https://fch.example");
            add("https://manager.example");
            add("https://pic-up.example");
            add("https://business.example");
            add("https://faas.example");
        }
    };

    @Override
    public Observable<Response> intercept(Chain chain) {
        // 不是我们需要统计的接口
        Request request = chain.getRequest();
        // A null request, or one to an origin outside the set, is forwarded with no timing or
        // reporting.
        if (request == null || shouldSkipUrl(request.url())) {
            return chain.proceed(request);
        }

        // Taken before proceeding, so the delay covers the whole downstream chain up to the point
        // the mapped response is emitted.
        long requestSendDate = System.currentTimeMillis();
        // map runs once for each emitted response. A stream that ends in an error skips reporting
        // entirely, so such failures are not counted as status 0.
        return chain.proceed(request)
                .map(response -> reportResponse(request, requestSendDate, response));
    }

    private Response reportResponse(Request request, long requestSendDate, Response response) {
        long responseReceiveDate = System.currentTimeMillis();
        // The tags are built once and reused, so both metrics carry identical dimensions.
        Map<String, Object> tags = buildTags(request, response);
        reportDelay(requestSendDate, responseReceiveDate, tags);
        reportStatus(response, tags);
        return response;
    }

    private boolean shouldSkipUrl(String url) {
        try {
            URL urlInfo = new URL(url);
            String host = urlInfo.getHost();
            String protocol = urlInfo.getProtocol();
            String realHost = protocol + "://" + host;
            return !allowedHosts.contains(realHost);
        } catch (MalformedURLException e) {
            // URLs that cannot be parsed are skipped, not reported.
            return true;
        }

    }

    private void reportDelay(long requestDate, long responseDate, Map<String, Object> tags) {
        // Float milliseconds. A request sent at 1000 and answered at 1250 reports 250.
        report("key_gms_network_delay", (float) (responseDate - requestDate), tags);
    }

    private void reportStatus(Response response, Map<String, Object> tags) {
        // Only 2xx counts as success. For example, 200 and 299 give 1, while 304, 404 or a null
        // response give 0.
        float status = response != null
                && response.statusCode() >= 200
                && response.statusCode() < 300
                ? 1
                : 0;

        reportQuality(status, tags);
    }

    private void reportQuality(float status, Map<String, Object> tags) {
        report("key_gms_network_quality", status, tags);
    }

    private Map<String, Object> buildTags(Request request, Response response) {
        try {
            // No tags are built for a null request, an empty URL or an unparseable URL.
            if (request == null || TextUtils.isEmpty(request.url())) {
                return null;
            }

            URL urlInfo = new URL(request.url());
            String protocol = urlInfo.getProtocol();
            String host = urlInfo.getHost();
            String path = urlInfo.getPath();

            return new HashMap<String, Object>() {
                {
                    put("tag_poiId", PoiIdHelper.getPoiId());
                    put("tag_url", protocol + "://" + host + path);
                    put("carrierName", NetworkUtils.getOperatorName(AppContext.getApplication()));
                    put("networkType", AppUtil.getNetWorkType(AppContext.getApplication()));
                    put("signalStrength", getSignalStrength());
                    put("userId", ServiceLoaderUtil.getAccount().getUserId());
                    // Integer.MIN_VALUE marks tunnel and source when there is no response.
                    put("tunnel", response != null ? response.tunnel : Integer.MIN_VALUE);
                    put("source", response != null ? response.source : Integer.MIN_VALUE);
                }
            };
        } catch (MalformedURLException e) {
            return null;
        }
    }

    private void report(String key, Float value, Map<String, Object> tags) {
        RaptorReporterInterface reporter = ServiceLoaderUtil.getService(RaptorReporterInterface.class, "raptor-reporter");
        // Debug and dev builds never send metrics. They, and any build without the reporter
        // service, only log the key, value and tags.
        if (AppBuildConfig.isDebugBuild() || AppBuildConfig.isDevBuild() || reporter == null) {
            AppLogger.info(TAG, "report " + key + ", value: " + value + ", tags is " + tags.toString());
            return;
        }

        reporter.reportFloatWithExtras(key, value, tags);
    }

    /**
     * Walks all cells and keeps the dBm of the last registered WCDMA, GSM, LTE or CDMA cell, so a
     * later registered cell in the list wins. It returns null when the switch is off or when no
     * registered cell of those types is found.
     */
    private String getSignalStrength() {
        if (!NetworkConfig.isSignalStrengthEnabled()) {
            return null;
        }

        try {
            // getAllCellInfo requires location permission. Without it, the SecurityException is
            // caught below and null is returned.
            TelephonyManager manager = (TelephonyManager) AppContext.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            List<CellInfo> infoList = manager.getAllCellInfo();
            String signalStrength = null;
            if (infoList != null) {
                for (int i = 0; i < infoList.size(); i++) {
                    if (infoList.get(i).isRegistered()) {
                        if (infoList.get(i) instanceof CellInfoWcdma) {
                            CellInfoWcdma wcdma = (CellInfoWcdma) infoList.get(i);
                            signalStrength = String.valueOf(wcdma.getCellSignalStrength().getDbm());
                        } else if (infoList.get(i) instanceof CellInfoGsm) {
                            CellInfoGsm gsm = (CellInfoGsm) infoList.get(i);
                            signalStrength = String.valueOf(gsm.getCellSignalStrength().getDbm());
                        } else if (infoList.get(i) instanceof CellInfoLte) {
                            CellInfoLte lte = (CellInfoLte) infoList.get(i);
                            signalStrength = String.valueOf(lte.getCellSignalStrength().getDbm());
                        } else if (infoList.get(i) instanceof CellInfoCdma) {
                            CellInfoCdma cdma = (CellInfoCdma) infoList.get(i);
                            signalStrength = String.valueOf(cdma.getCellSignalStrength().getDbm());
                        }
                    }
                }
            }

            return signalStrength;
        } catch (SecurityException e) {
            AppLogger.error(TAG, "get signal strength failed", e);
            return null;
        }
    }

}
