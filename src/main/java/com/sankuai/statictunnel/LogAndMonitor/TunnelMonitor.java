/*
 * Times downloads and reports them as page-view records and as sampled metrics tagged with the CDN
 * and httpDNS switches. The single instance is built lazily from StaticTunnel's context and app
 * id, so StaticTunnel.init must run first. Callers mark a request's download start and connect
 * start, and markDownloadEnd then removes both marks and reports the elapsed times. Until
 * applyConfig runs, metrics are off and the sample rate is zero, so nothing is sent.
 */
package com.sankuai.statictunnel.LogAndMonitor;

import android.util.Log;

import com.dianping.monitor.impl.BaseMonitorService;
import com.dianping.monitor.impl.MetricMonitor;
import com.sankuai.statictunnel.StaticTunnel;
import com.sankuai.statictunnel.Tunnel.TunnelConfig;
import com.sankuai.statictunnel.download.DownloadRequest;

import java.util.Collections;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * static_tunnel 的监控打点模块
 */
public class TunnelMonitor extends BaseMonitorService {

    private static volatile TunnelMonitor instance;

    private TunnelMonitor() {
        super(StaticTunnel.getContext(), StaticTunnel.getAppId());
    }

    public static TunnelMonitor getInstance() {
        // Double-checked locking: the volatile field lets threads that skip the lock see an
        // instance that is fully built.
        if (instance == null) {
            synchronized (TunnelMonitor.class) {
                if (instance == null) {
                    instance = new TunnelMonitor();
                }
            }
        }
        return instance;
    }

    // 标注是否使用 cdn / httpDns
    private String cdnOn = "0";
    private String httpDnsOn = "0";

    /**
     * Each call replaces every switch, and the booleans become the strings "1" or "0" used as tag
     * values.
     */
    public void applyConfig(TunnelConfig config) {
        if (config.getUseCDN()) {
            cdnOn = "1";
        } else {
            cdnOn = "0";
        }

        if (config.getUseHttpDNS()) {
            httpDnsOn = "1";
        } else {
            httpDnsOn = "0";
        }
        monitorEnabled = config.getUseMetrics();
        reportFlags = config.getReportFlags();
        sampleRate = config.sampleRate;
    }

    // 打点开关、pv 上报参数与采样比，来自 TunnelConfig
    private boolean monitorEnabled;
    private int reportFlags;
    private double sampleRate;

    @Override
    protected String getUnionid() {
        return StaticTunnel.getUnionid();
    }

    public void reportPv(String serviceName, int ret, int bytes, int cost) {
        // Only the service name, result code, byte count, cost and reportFlags vary; every other
        // argument is fixed at zero or null.
        super.pv4(0L, serviceName, 0, 0, ret, 0, bytes, cost, null, null, reportFlags);
    }

    // 记录download时间
    private final Map<DownloadRequest, Long> downloadStartTimes = new ConcurrentHashMap<>();

    // 记录connect时间
    private final Map<DownloadRequest, Long> connectStartTimes = new ConcurrentHashMap<>();

    public void markDownloadStart(DownloadRequest request) {
        downloadStartTimes.put(request, System.currentTimeMillis());
    }

    public void markConnectStart(DownloadRequest request) {
        connectStartTimes.put(request, System.currentTimeMillis());
    }

    public void markDownloadEnd(DownloadRequest request, int code, int totalBytes) {
        // Both marks are removed before any check, so a request's entries never outlive its end
        // call, even when nothing is reported.
        Long startTime = downloadStartTimes.remove(request);
        Long connectTime = connectStartTimes.remove(request);

        // The download-start time feeds the page-view record, named after the request or a default
        // name, and only when metrics are enabled.
        if (startTime != null && startTime > 0) {
            int timeCost = (int) (System.currentTimeMillis() - startTime);

            if (monitorEnabled) {
                String serviceName = request.getName() != null ? request.getName() : "static_tunnel_download";
                reportPv(serviceName, code, totalBytes, timeCost);
            }
        }

        // The time since connect start is sent as the download response-time metric, which is
        // gated by sampling but not by monitorEnabled.
        if (connectTime != null && connectTime > 0) {
            long timeCost = System.currentTimeMillis() - connectTime;
            reportDownloadMetric(code, (int) timeCost);
        }
    }

    private Random random = new Random();

    public void reportDownloadMetric(int httpCode, float responseTime) {
        // sampleRate为1代表100%上报，为0代表0%上报。
        if (random.nextFloat() >= sampleRate) {
            if (StaticTunnel.isDebug()) Log.d("STMonitor", "sendMetric --> no upload");
            return;
        }
        MetricMonitor metric = new MetricMonitor(
                StaticTunnel.getSdkId(),
                StaticTunnel.getContext(),
                StaticTunnel.getUnionid());
        metric.addTags("cdn_phoenix_on", cdnOn);
        metric.addTags("http_dns_on", httpDnsOn);
        metric.addTags("app_id", appIdText);
        metric.addTags("http_code", "" + httpCode);
        metric.addValues("download_response_time", Collections.singletonList(responseTime));
        metric.send();
    }

    public void reportConnectMetric(String urlHost, String protocol, int httpCode, float connectTime) {
        // sampleRate为1代表100%上报，为0代表0%上报。
        if (random.nextFloat() >= sampleRate) {
            if (StaticTunnel.isDebug()) Log.d("STMonitor", "sendConnectMetric --> no upload");
            return;
        }
        MetricMonitor metric = new MetricMonitor(
                StaticTunnel.getSdkId(),
                StaticTunnel.getContext(),
                StaticTunnel.getUnionid());

        metric.addTags("url_host", urlHost);
        metric.addTags("protocol", protocol);
        metric.addTags("app_id", appIdText);
        metric.addTags("http_code", "" + httpCode);
        metric.addValues("download_connect_time", Collections.singletonList(connectTime));
        metric.send();
    }

    // 从 URL 中去掉协议头和查询参数，余下部分作为 command
    @Override
    public String getCommand(String url) {
        if (url == null || url.length() == 0) {
            return "";
        }
        int endIndex = url.indexOf('?');
        if (endIndex < 0) {
            endIndex = url.length();
        }
        int startIndex = url.indexOf("://");
        if (startIndex < 0 || startIndex > endIndex) {
            startIndex = -3;
        }
        return url.substring(startIndex + 3, endIndex);
    }

    /**
     * Read once when the class is initialized, so it holds whatever app id StaticTunnel has at
     * that moment.
     */
    private static final String appIdText = "" + StaticTunnel.getAppId();
}
