/*
 * Times each connection and exchange phase of one OkHttp call, builds a single '|'-separated log
 * line, and sends duration metrics whose names end with the call's tag. OkHttpClientTunnel's
 * factory creates one listener per call, so the start-time fields and the log buffer belong to a
 * single call. Each end handler subtracts the start time its matching start handler recorded
 * earlier, relying on OkHttp's callback order. The log is written once, through logInfo when the
 * call ends or logException when it fails. Connect outcomes per host and CDN cache lookups on one
 * host are reported as well.
 */
package com.sankuai.statictunnel.Tunnel.OkHttpTunnel;

import android.text.TextUtils;

import com.dianping.monitor.NetworkInfoHelper;
import com.sankuai.statictunnel.LogAndMonitor.TunnelLogger;
import com.sankuai.statictunnel.LogAndMonitor.TunnelMonitor;
import com.sankuai.statictunnel.StaticTunnel;
import com.sankuai.statictunnel.common.ErrorCodes;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class TunnelEventListener extends EventListener {

    private final TunnelMonitor metricsReporter;

    /**
     * Collects segments such as "dns time:12ms|" in callback order and is only flushed by callEnd
     * or callFailed.
     */
    StringBuilder log = new StringBuilder();

    private static final String MS_SUFFIX = "ms";

    /**
     * Shared by all listeners and built once when the class loads, using whatever context
     * StaticTunnel returns at that moment.
     */
    private static NetworkInfoHelper networkMonitor =
            new NetworkInfoHelper(StaticTunnel.getContext());

    private final String metricSuffix;

    public TunnelEventListener(Call call, String tag) {
        this.metricsReporter = TunnelMonitor.getInstance();
        log.append("call:").append(call.hashCode()).append('|');
        // A tag of "img" turns "static_tunnel_dns" into "static_tunnel_dns_img"; an empty or null
        // tag adds nothing.
        metricSuffix = TextUtils.isEmpty(tag) ? "" : "_" + tag;
    }

    private long dnsStartTime;
    
    @Override
    public void dnsStart(Call call, String domainName) {
        dnsStartTime = System.currentTimeMillis();
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        // If OkHttp resolves more than once in a call, each dnsStart overwrites the start time, so
        // each dnsEnd measures only its own lookup.
        long dnsTime = System.currentTimeMillis() - dnsStartTime;
        log.append("dns time:").append(dnsTime).append(MS_SUFFIX).append('|');

        metricsReporter.reportPv("static_tunnel_dns" + metricSuffix, 200, 0, (int) dnsTime);
    }

    private long secureConnectStartTime;

    @Override
    public void secureConnectStart(Call call) {
        // OkHttp fires the secure-connect pair only for TLS connections, so plain HTTP calls
        // report no secure metric.
        secureConnectStartTime = System.currentTimeMillis();
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        long secureConnectTime = System.currentTimeMillis() - secureConnectStartTime;
        log.append("secure connect time:").append(secureConnectTime).append(MS_SUFFIX)
                .append(";tlsVersion:").append(handshake != null ? handshake.tlsVersion() : "").append('|');

        metricsReporter.reportPv("static_tunnel_secure" + metricSuffix, 200, 0,
                (int) secureConnectTime);
    }

    private long connectStartTime;

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        if (inetSocketAddress != null) {
            log.append("connectStart address:").append(inetSocketAddress.toString()).append('|');
        }
        // Connect events can repeat when OkHttp tries several routes; each connectStart resets
        // this time, and the following connectEnd or connectFailed measures from it.
        connectStartTime = System.currentTimeMillis();
    }

    @Override
    public void connectEnd(
            Call call, InetSocketAddress inetSocketAddress, Proxy proxy,
            Protocol protocol) {
        long connectTime = System.currentTimeMillis() - connectStartTime;
        log.append("connect time:").append(System.currentTimeMillis() - connectStartTime)
                .append(MS_SUFFIX).append(";protocol:").append(protocol).append('|');

        metricsReporter.reportPv("static_tunnel_connect" + metricSuffix, 200, 0,
                (int) connectTime);

        reportConnectResult(call, 200, connectTime, protocol);
    }

    private long requestHeadersStartTime;

    @Override
    public void requestHeadersStart(Call call) {
        requestHeadersStartTime = System.currentTimeMillis();
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        long requestHeaderTime = System.currentTimeMillis() - requestHeadersStartTime;
        log.append("requestHeaderTime:").append(requestHeaderTime).append('|');
    }

    private long requestBodyStartTime;

    @Override
    public void requestBodyStart(Call call) {
        requestBodyStartTime = System.currentTimeMillis();
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        long requestBodyTime = System.currentTimeMillis() - requestBodyStartTime;
        // Measured from requestHeadersStart, so it spans both headers and body. OkHttp emits the
        // body events only when a request body is sent, so the request metric appears for uploads
        // and not for bodiless GETs.
        long requestTime = System.currentTimeMillis() - requestHeadersStartTime;
        log.append("requestBodyTime:").append(requestBodyTime).append('|');

        metricsReporter.reportPv("static_tunnel_request" + metricSuffix, 200, 0, (int) requestTime);
    }

    private long responseHeadersStartTime;

    @Override
    public void responseHeadersStart(Call call) {
        responseHeadersStartTime = System.currentTimeMillis();
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        long responseHeaderTime = System.currentTimeMillis() - responseHeadersStartTime;
        log.append("responseHeaderTime:").append(responseHeaderTime).append('|');

        // 上报cdn缓存命中情况
        reportCdnCacheStatus(call, response, responseHeaderTime);
    }

    private long responseBodyStartTime;

    @Override
    public void responseBodyStart(Call call) {
        responseBodyStartTime = System.currentTimeMillis();
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        // Also measured from requestHeadersStart, so this covers the span from sending headers to
        // the last body byte; byteCount is cast to int for the report.
        long responseTime = System.currentTimeMillis() - requestHeadersStartTime;
        log.append("responseBodySize:").append(byteCount).append('|').append("responseBodyTime:")
                .append(System.currentTimeMillis() - responseBodyStartTime).append(MS_SUFFIX).append('|');

        metricsReporter.reportPv("static_tunnel_response" + metricSuffix, 200, (int) byteCount,
                (int) responseTime);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy,
                              Protocol protocol, IOException ioe) {
        long connectTime = System.currentTimeMillis() - connectStartTime;

        log.append("connect failed,protocol:")
                .append(protocol).append(", exception:").append(ioe.getMessage()).append('|');

        // ErrorCodes maps the exception to the numeric code that is reported in place of 200.
        reportConnectResult(call, ErrorCodes.codeOf(ioe), connectTime, protocol);
    }

    private long callStartTime;

    @Override
    public void callStart(Call call) {
        callStartTime = System.currentTimeMillis();
    }

    @Override
    public void callEnd(Call call) {
        long callTime = System.currentTimeMillis() - callStartTime;
        log.append("call time:").append(callTime).append(MS_SUFFIX).append('|');

        // Runs only for a successful call; a failed call goes through callFailed instead and never
        // appends a call time.
        TunnelLogger.logInfo(log.toString());
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        // Adds the connectivity state at the moment of failure, so the log shows whether the
        // device was offline.
        log.append("call failed, exception:")
                .append(ioe.getMessage()).append('|')
                .append("isNetworkConnected:")
                .append(networkMonitor.isNetworkConnected(StaticTunnel.getContext()))
                .append('|').append("network info:").append(networkMonitor.getNetworkInfo());

        TunnelLogger.logException(log.toString(), ioe);
    }

    /**
     * 静态资源专用CDN的缓存命中回源率埋点
     */
    private void reportCdnCacheStatus(Call call, Response response, long responseHeaderTime) {
        // Any exception is caught and printed, so a metrics problem cannot break the
        // response-headers callback.
        try {
            // 获取domain
            String domain = call.request().url().host();
            if (TextUtils.isEmpty(domain)) {
                return;
            }

            // 请求专用CDN则进行埋点
            if (domain.equals("static-cdn.example")) {
                // Only requests to this one host are reported. The code is 200 when the first
                // X-Cache-Lookup value is present and differs from "Hit From Upstream", -2000 when
                // it equals that text or is null, and -2001 when the header is missing.
                List<String> headerList = response.headers("X-Cache-Lookup");
                int statusCode = -2000;
                if (headerList != null && headerList.size() > 0) {
                    String header = headerList.get(0);
                    if (header != null && !header.equals("Hit From Upstream")) {
                        statusCode = 200;
                    }
                } else {
                    statusCode = -2001;
                }
                metricsReporter.reportPv("static_tunnel_cdn_cache", statusCode, 0, (int) responseHeaderTime);
            }

        } catch (Throwable e) {
            // 防止CDN缓存发生异常
            e.printStackTrace();
        }
    }

    /**
     * okhttp连接状况上报
     */
    private void reportConnectResult(Call call, int code, long connectTime, Protocol protocol) {
        try {
            // Falls back to "unknow" for an empty host or a null protocol, which connectFailed may
            // pass.
            String host = call.request().url().host();
            metricsReporter.reportConnectMetric(TextUtils.isEmpty(host) ? "unknow" : host,
                    protocol == null ? "unknow" : protocol.toString(), code, connectTime);

        } catch (Throwable e) {
            // 防止Protocol发生异常
            e.printStackTrace();
        }
    }
}
