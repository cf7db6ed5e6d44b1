/*
 * Builds one OkHttp client from a TunnelConfig and runs downloads and body uploads through it,
 * turning OkHttp responses into the tunnel's Response2. configure has to run first, because
 * execute2 and executeRequest both use the client it stores. Each download call sits in
 * activeCalls from just before it executes until cancel or remove takes it out, so another thread
 * can abort it by its DownloadRequest. currentUrl carries the latest download's tag to the
 * event-listener factory, which labels each call's metrics with that tag or, failing that, with
 * the config's bizId.
 */
package com.sankuai.statictunnel.Tunnel.OkHttpTunnel;

import com.meituan.android.httpdns.HttpDnsService;
import com.meituan.android.httpdns.HttpDnsUtils;
import com.meituan.metrics.traffic.reflection.TrafficReflection;
import com.meituan.phoenix.PhoenixEnv;
import com.meituan.phoenix.core.PhoenixInterceptor;
import com.sankuai.statictunnel.LogAndMonitor.TunnelLogger;
import com.sankuai.statictunnel.StaticTunnel;
import com.sankuai.statictunnel.Tunnel.TunnelClient;
import com.sankuai.statictunnel.Tunnel.TunnelConfig;
import com.sankuai.statictunnel.common.ResourceInfo;
import com.sankuai.statictunnel.download.DownloadRequest;
import com.sankuai.statictunnel.download.Response2;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpClientTunnel implements TunnelClient {

    private static final String TAG = "OkClient";

    private OkHttpClient client;
    /**
     * A concurrent map lets cancel and remove run on other threads while execute2 adds entries;
     * keys match by DownloadRequest's equals and hashCode.
     */
    private final Map<DownloadRequest, Call> activeCalls = new ConcurrentHashMap<>();

    /**
     * Shared by all calls on this instance and overwritten by each execute2, so a new listener
     * takes whatever tag was written last.
     */
    private String currentUrl;

    /**
     * 配置OkHttpClient
     */
    @Override
    public void configure(final TunnelConfig config) {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // traffic metrics hook
        TrafficReflection.hookBuilder(builder);
        // enable caches
        if (config.getCacheSize() > 0) {
            // Reached only for a positive size, so the 0 set by disableCache leaves the client
            // without an HTTP cache. An empty cachePath selects a fixed subdirectory of the app
            // cache dir, or a relative path when no Android context is set; any other path is used
            // as given.
            final File cacheDir;
            if ("".equals(config.getCachePath())) {
                if (StaticTunnel.getContext() != null) {
                    cacheDir = new File(StaticTunnel.getContext().getCacheDir(), "static_tunnel_ok_cache");
                } else {
                    cacheDir = new File("static_tunnel_ok_cache");
                }
            } else {
                cacheDir = new File(config.getCachePath());
            }
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }

            builder.cache(new Cache(cacheDir, config.getCacheSize()));
        }
        // connect timeout
        builder.connectTimeout(config.getConnectTimeout(), TunnelConfig.timeUnit);
        // read timeout
        builder.readTimeout(config.getReadTimeout(), TunnelConfig.timeUnit);
        // Every duration is read in TunnelConfig.timeUnit; the default write and call timeouts of
        // 0 mean no timeout to OkHttp.
        builder.writeTimeout(config.getWriteTimeout(), TunnelConfig.timeUnit);
        builder.connectionPool(
                new ConnectionPool(config.getMaxIdleConnections(),
                        config.getKeepAliveDuration(), TunnelConfig.timeUnit));

        builder.callTimeout(config.getCallTimeout(), TunnelConfig.timeUnit);
        // OkHttp creates one listener per call when the call is made, which is why execute2 writes
        // currentUrl before newCall; with an empty currentUrl the metrics tag falls back to bizId.
        builder.eventListenerFactory(
                new EventListener.Factory() {
                    @Override
                    public EventListener create(Call call) {
                        return new TunnelEventListener(call, HttpDnsUtils.isEmpty(currentUrl)
                                ? config.getBizId() : currentUrl);
                    }
                });

        // interceptor
        if (config.getUseCDN()) {
            addInterceptors(builder, config.getInterceptorNames());
        }
        // dns
        configureDns(builder, config.getUseHttpDNS(), config.getUseMetrics());

        client = builder.build();
    }


    /**
     * 配置dns
     */
    private void configureDns
    (OkHttpClient.Builder builder, final boolean useHttpDNS, final boolean sortResults) {
        //组装HttpDns，配置dns日志
        final HttpDnsService dnsService = new HttpDnsService.HttpDnsServiceBuilder()
                .setLogger(new TunnelLogger.HttpDnsLogger())
                .build(StaticTunnel.getContext());

        // The HttpDNS service is built even when useHttpDNS is off; the flag only picks, per
        // lookup, between it and the system resolver. Sorting is governed by the metrics flag,
        // passed in as sortResults.
        builder.dns(new Dns() {
            @Override
            public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                try {
                    List<InetAddress> ips;
                    if (useHttpDNS) {
                        ips = dnsService.lookup(hostname);
                    } else {
                        ips = Arrays.asList(InetAddress.getAllByName(hostname));
                    }

                    // Needs two or more addresses. Ordering by raw address length puts 4-byte IPv4
                    // before 16-byte IPv6, and an address without bytes counts as 0 and comes
                    // first; the sort is stable, so each family keeps its order. Example: [v6a,
                    // v4, v6b] becomes [v4, v6a, v6b].
                    if (sortResults && ips != null && ips.size() > 1) {
                        // 按地址长度排序，IPv4在IPv6之前
                        Collections.sort(ips, new Comparator<InetAddress>() {
                            @Override
                            public int compare(InetAddress o1, InetAddress o2) {
                                return compareByAddressLength(o1, o2);
                            }

                            public int compareByAddressLength(InetAddress o1, InetAddress o2) {
                                int addressLength1 =
                                        (o1 == null || o1.getAddress() == null) ? 0 : o1.getAddress().length;
                                int addressLength2 =
                                        (o2 == null || o2.getAddress() == null) ? 0 : o2.getAddress().length;
                                return addressLength1 - addressLength2;
                            }
                        });
                    }
                    return ips;

                } catch (NullPointerException e) {
                    // dns查询中的NPE转为UnknownHostException
                    UnknownHostException ex =
                            new UnknownHostException("Broken system behaviour for dns lookup of " + hostname);
                    // Dns.lookup may only throw UnknownHostException, so the NPE is wrapped and
                    // kept as the cause.
                    ex.initCause(e);
                    throw ex;
                }
            }
        });
    }

    /**
     * 添加CDN服务的拦截器
     */
    private void addInterceptors(OkHttpClient.Builder builder, List<String> interceptorNames) {
        // A null or empty list adds nothing; otherwise each name's provider creates one object,
        // which is cast to an OkHttp Interceptor and appended in list order.
        if (interceptorNames != null && interceptorNames.size() != 0) {
            for (String tag : interceptorNames) {
                builder.addInterceptor((Interceptor) PhoenixEnv.of(tag).interceptorProvider()
                        .create(new PhoenixInterceptor()));
            }
        }
    }

    /**
     * 执行下载
     */
    @Override
    public Response2 execute2(DownloadRequest downloadRequest, ResourceInfo info) throws IOException {
        currentUrl = downloadRequest.getTag();
        final Call call = client.newCall(buildRequest(downloadRequest, info));
        TunnelLogger.logInfo("client:" + this.hashCode() + ", call:" + call.hashCode()
                + " begin execute download, url:" + downloadRequest.getUrl());
        // Registered before execute(), so cancel() can reach the call while it connects or waits
        // for headers, and from then until remove() is called.
        activeCalls.put(downloadRequest, call);
        // Blocks the caller until response headers arrive; the map entry stays until remove or
        // cancel, also when execute throws.
        final Response response = call.execute();
        return toDownloadResponse(response);
    }

    /**
     * 执行上传
     */
    @Override
    public Response executeRequest(ResourceInfo info, RequestBody body) throws IOException {
        // Not registered in activeCalls, so cancel cannot reach it; the caller gets the raw OkHttp
        // Response together with its body.
        return client.newCall(buildRequestWithBody(info, body)).execute();
    }

    /**
     * 将okhttp的响应转为通用响应
     */
    private Response2 toDownloadResponse(Response okResponse) {
        Response2.ResponseBuilder builder = new Response2.ResponseBuilder();
        builder.setCode(okResponse.code());
        builder.setMessage(okResponse.message());

        // True only when OkHttp answered from its disk cache with no network response; a response
        // revalidated with the server has both and counts as not cached.
        final boolean cached = okResponse.cacheResponse() != null && okResponse.networkResponse() == null;
        builder.setCached(cached);
        if (okResponse.body() != null) {
            // The body is not read here; Response2 gets OkHttp's live stream, and a length of -1
            // when OkHttp does not know it.
            builder.setBody(okResponse.body().byteStream());
            builder.setContentLength(okResponse.body().contentLength());
        }

        for (String headerName : okResponse.headers().names()) {
            List<String> headerValues = okResponse.headers(headerName);
            if(headerValues.size() > 0) {
                builder.addHeaders(headerName, headerValues);
            }
        }
        return builder.build();
    }

    @Override
    public void cancel(DownloadRequest downloadRequest) {
        // Removing first turns a repeated cancel, or one for a request that is not registered,
        // into a no-op; call.cancel makes a blocked execute throw an IOException.
        Call call = activeCalls.remove(downloadRequest);
        if (call != null) {
            TunnelLogger.logMessage(TAG, "okclient cancel");
            call.cancel();
        }
    }

    @Override
    public void remove(DownloadRequest downloadRequest) {
        // Forgets the call without cancelling it.
        activeCalls.remove(downloadRequest);
    }

    /**
     * 构建下载请求
     */
    private Request buildRequest(DownloadRequest downloadRequest, ResourceInfo info) {
        Request.Builder builder = new Request.Builder();
        builder.url(downloadRequest.getUrl());
        builder.tag(downloadRequest.getUrl());
        for (String key : info.headers.keySet()) {
            builder.addHeader(key, info.headers.get(key));
        }
        return builder.build();
    }

    /**
     * 构建带body的请求
     */
    private Request buildRequestWithBody(ResourceInfo info, RequestBody okBody) {
        Request.Builder builder = new Request.Builder();
        // Any method other than POST, ignoring case, becomes PUT, a null method included.
        if ("POST".equalsIgnoreCase(info.method)) {
            builder.post(okBody);
        } else {
            builder.put(okBody);
        }
        builder.url(info.url);
        for (String key : info.headers.keySet()) {
            builder.addHeader(key, info.headers.get(key));
        }

        return builder.build();
    }

    @Override
    public String toString() {
        return "OkHttpClient:" + this.hashCode();
    }
}
