/*
 * Rate-limits outgoing Retrofit requests per URL key by checking three rule sets in order:
 * exact-key header rules, regex URL rules, then one default rule. intercept reads the current
 * config on every request and passes it to applyLimit, which asks each match method in turn; the
 * first stage that gives a pass or limited verdict decides the outcome. A limited verdict is
 * answered with a synthetic ThrottleResponse instead of calling the network. Each stage keeps its
 * own per-key LimitState records in a ConcurrentHashMap, which the synchronized match methods
 * change under the instance lock. A background HandlerThread removes records whose window has
 * ended once a minute.
 */
package com.meituan.grocery.logistics.network.limiter;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.netservice.limiter.INetworkLimitConfigFetcher;
import com.meituan.grocery.logistics.netservice.limiter.IReqLimitedObserver;
import com.meituan.grocery.logistics.netservice.limiter.NetworkLimitConfig;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public final class LimiterInterceptor implements Interceptor {

    private static final String TAG = "RetrofitLimiterInterceptor";

    /**
     * 每 60 秒清理一次过期 entry
     */
    private static final long CLEANUP_INTERVAL_MS = 60_000L;

    /**
     * These are stage verdicts. CODE_NONE means no rule in that stage covers the key, so
     * applyLimit falls through to the next stage. CODE_PASS sends the request on and skips the
     * later stages. CODE_LIMITED returns the throttle response.
     */
    private static final int CODE_NONE = 0;
    private static final int CODE_PASS = 100;
    private static final int CODE_LIMITED = 200;

    /**
     * URL 精确匹配限流
     */
    private Map<String, LimitState> throttleRecords = new ConcurrentHashMap<>();

    /**
     * 通配符维度限流 (带 windowMs)
     */
    private Map<String, LimitState> wildcardRecords = new ConcurrentHashMap<>();

    /**
     * 全局默认限流 (带 windowMs)
     */
    private Map<String, LimitState> defaultRecords = new ConcurrentHashMap<>();

    /**
     * 限流配置获取服务
     */
    private INetworkLimitConfigFetcher configFetcher;

    /**
     * 限流监控
     */
    private IReqLimitedObserver observer;

    /**
     * 定时清理过期 entry 的调度 Handler。
     */
    private Handler cleanupHandler;

    /**
     * Both services are looked up by name and may be null. A null fetcher turns limiting off in
     * intercept, and a null observer just skips notifications. Sweeps run on their own
     * HandlerThread looper rather than on request threads, and the first sweep is queued one
     * interval after construction.
     */
    public LimiterInterceptor() {
        configFetcher = ServiceLoaderUtil.getService(INetworkLimitConfigFetcher.class,
                "network-limit-config");
        observer = ServiceLoaderUtil.getService(IReqLimitedObserver.class,
                "req-limit-observer");

        HandlerThread ht = new HandlerThread("remove_cache_net_limit_records");
        ht.start();
        cleanupHandler = new Handler(ht.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                cleanExpired();
            }
        };
        scheduleCleanup();
    }

    /**
     * 清理 throttleRecords / wildcardRecords / defaultRecords 中已过期的 entry，并安排下一次清理。
     */
    private void cleanExpired() {
        evictExpired(throttleRecords);
        evictExpired(wildcardRecords);
        evictExpired(defaultRecords);
        // The message being handled is already off the queue, so the hasMessages guard lets this
        // reschedule through and the cycle continues.
        scheduleCleanup();
    }

    /**
     * Drops records whose window ended before now, using each record's own windowMillis. For
     * example, windowStart 1000 with windowMillis 5000 is removed by a sweep at 6001 but kept at
     * 6000. ConcurrentHashMap iterators support it.remove and do not throw
     * ConcurrentModificationException while request threads add entries.
     */
    private void evictExpired(Map<String, LimitState> records) {
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<String, LimitState>> it = records.entrySet().iterator();
        while (it.hasNext()) {
            LimitState record = it.next().getValue();
            if (now - record.windowStart > record.windowMillis) {
                it.remove();
            }
        }
    }

    /**
     * 调度 Handler 清理
     */
    private void scheduleCleanup() {
        // Only one sweep message (what 0) is kept pending, so repeated calls do not stack up extra
        // sweeps.
        if (cleanupHandler.hasMessages(0)) {
            return;
        }

        cleanupHandler.sendEmptyMessageDelayed(0, CLEANUP_INTERVAL_MS);
    }

    @Override
    public RawResponse intercept(Interceptor.Chain chain) throws IOException {

        Request request = chain.request();

        // 如果没有限流配置获取服务，则不拦截
        if (configFetcher == null) {
            return chain.proceed(request);
        }

        // 获取限流配置
        NetworkLimitConfig config = configFetcher.getLimitConfig();

        // 如果配置为空，则不拦截
        if (config == null) {
            return chain.proceed(request);
        }

        // 否则检查是否被拦截
        return applyLimit(chain, config);
    }

    /**
     * A stage counts a request only when one of its rules covers the key. Once a stage returns
     * pass or limited, later stages never see the request, so a URL covered by a header rule is
     * never counted by the regex or default rules.
     */
    private RawResponse applyLimit(Interceptor.Chain chain, NetworkLimitConfig config) throws IOException {

        Request request = chain.request();

        // 第一道防线，基于URL粒度的限流
        int matched = matchThrottleStrategy(config, request);
        if (matched == CODE_LIMITED) {
            AppLogger.info(TAG, "limit by url");
            // 限流，返回构建的响应
            return ThrottleResponse.build(request.url());
        } else if (matched == CODE_PASS) {
            // 不限流
            return chain.proceed(request);
        }

        // 第二道防线，基于正则的限流
        matched = matchWildcardStrategy(config, request);
        if (matched == CODE_LIMITED) {
            AppLogger.info(TAG, "limit by wildcard");
            return ThrottleResponse.build(request.url());
        } else if (matched == CODE_PASS) {
            return chain.proceed(request);
        }

        // 第三道防线，全局默认限流
        if (matchDefStrategy(config, request)) {
            AppLogger.info(TAG, "limit by default");
            return ThrottleResponse.build(request.url());
        } else {
            return chain.proceed(request);
        }
    }

    /**
     * Regex stage. Each pattern is compiled on every request and must match the whole key (scheme,
     * host and path), because Matcher.matches is used. The first matching rule in list order wins.
     * A missing or empty rule list clears every regex record, so counts start over when rules
     * return.
     */
    private synchronized int matchWildcardStrategy(NetworkLimitConfig config, Request request) {
        if (config.urlRules == null || config.urlRules.isEmpty()) {
            wildcardRecords.clear();
            return CODE_NONE;
        }

        String url = UrlKeys.keyFor(request);
        List<NetworkLimitConfig.UrlLimitRule> urlRules = config.urlRules;
        AppLogger.info(TAG, "matchWildcardStrategy check url: " + url);
        long now = System.currentTimeMillis();

        // 存在历史记录
        if (wildcardRecords.containsKey(url)) {
            // When a record already exists, the rules are read again so that edits to limit,
            // window, enabled and blocking apply on the next request without resetting the count.
            // Unlike the creation branch, this branch does not require the rule to be enabled or
            // to have a positive window.
            boolean find = false;
            LimitState limitState = wildcardRecords.get(url);
            // 判断是否有存在符合规则的配置，有则更新配置
            for (NetworkLimitConfig.UrlLimitRule urlRule : urlRules) {
                if (TextUtils.isEmpty(urlRule.pattern)) {
                    continue;
                }

                // A pattern that fails to compile throws here; the error is logged and the loop
                // moves on to the next rule.
                try {
                    boolean matches = Pattern.compile(urlRule.pattern).matcher(url).matches();
                    if (!matches || limitState == null) {
                        continue;
                    }
                    // 更新设置
                    limitState.maxCount = urlRule.maxRequests;
                    limitState.windowMillis = urlRule.windowMillis;
                    limitState.enabled = urlRule.enabled;
                    limitState.observeOnly = !urlRule.blocking;
                    find = true;
                    break;
                } catch (Exception e) {
                    AppLogger.error(TAG, "matchWildcardStrategy before pattern url: " + url +
                            " with regex: " + urlRule.pattern + " exception.", e);
                }
            }

            // If no current rule matches the stored key, the record stays but is ignored, and the
            // request falls through to the default stage.
            if (!find) {
                return CODE_NONE;
            }

            // A matching but disabled rule passes the request outright and keeps it from reaching
            // the default stage.
            if (!limitState.enabled) {
                return CODE_PASS;
            }

            // 按照规则检查是否被限流
            if (now - limitState.windowStart <= limitState.windowMillis) {
                // The count includes this request. Example: maxCount 3, window 1000 ms, record
                // created at t=0 with count 1. Requests at t=200 and t=400 raise the count to 2
                // and 3 and pass. At t=600 the count reaches 4, which is above 3, so the request
                // is limited for a blocking rule or passed in observe-only mode, and the observer
                // is told in both cases. Limited requests still raise the count.
                ++limitState.count;
                if (limitState.count > limitState.maxCount) {
                    int code = limitState.observeOnly ? CODE_PASS : CODE_LIMITED;
                    // 识别到限流，通知监听方
                    if (observer != null) {
                        observer.onRequestLimited(request, !limitState.observeOnly);
                    }
                    return code;
                } else {
                    return CODE_PASS;
                }
            } else {
                // 过期了，清除后重置
                limitState.count = 1L;
                limitState.windowStart = now;
                return CODE_PASS;
            }
        } else {
            // 不存在历史记录，寻找一个存在的规则，正常返回
            boolean find = false;
            for (NetworkLimitConfig.UrlLimitRule urlRule : urlRules) {
                // Only enabled rules with a positive window and a non-empty pattern can create a
                // record. The first matching request is counted as 1 and always passes.
                if (!(urlRule.enabled && urlRule.windowMillis > 0
                        && !TextUtils.isEmpty(urlRule.pattern))) {
                    continue;
                }
                boolean matches = false;
                try {
                    matches = Pattern.compile(urlRule.pattern).matcher(url).matches();
                } catch (Exception e) {
                    AppLogger.error(TAG, "matchWildcardStrategy pattern url: " + url +
                            " with regex: " + urlRule.pattern + " exception.", e);
                }
                if (matches) {
                    // 存在则初始化记录
                    LimitState limitState = new LimitState();
                    limitState.count = 1L;
                    limitState.windowStart = now;
                    limitState.enabled = urlRule.enabled;
                    limitState.maxCount = urlRule.maxRequests;
                    limitState.observeOnly = !urlRule.blocking;
                    limitState.windowMillis = urlRule.windowMillis;
                    wildcardRecords.put(url, limitState);
                    find = true;
                    break;
                }
            }

            // CODE_NONE lets the default stage handle keys that no regex rule covers.
            return find ? CODE_PASS : CODE_NONE;
        }
    }

    /**
     * 全局默认限流策略 (带 windowMs)
     */
    private synchronized boolean matchDefStrategy(NetworkLimitConfig config, Request request) {
        // 默认的限流策略，全局所有符合条件的url都拦截
        if (config.defaultRule == null || !config.defaultRule.enabled) {
            // A missing or disabled default rule clears all default records, and applyLimit then
            // passes the request.
            defaultRecords.clear();
            return false;
        }

        String url = UrlKeys.keyFor(request);
        // Unlike the other stages, the limit and window are read from the live default rule on
        // every call rather than from the record. The record's windowMillis is stored only so that
        // evictExpired knows when to drop it.
        NetworkLimitConfig.LimitRule limitState = config.defaultRule;
        AppLogger.info(TAG, "matchDefStrategy check url: " + url);
        boolean isLimited = false;
        long now = System.currentTimeMillis();

        LimitState record = defaultRecords.get(url);
        if (record != null) {
            // The window arithmetic matches the other stages. Past maxRequests the result is the
            // rule's blocking flag, so a non-blocking default rule only reports to the observer.
            if (now - record.windowStart <= limitState.windowMillis) {
                ++record.count;
                if (record.count > limitState.maxRequests) {
                    isLimited = limitState.blocking;
                    // 识别到限流，通知监听方
                    if (observer != null) {
                        observer.onRequestLimited(request, isLimited);
                    }
                }
            } else {
                // 超时了，重置记录
                record.count = 1L;
                record.windowStart = now;
            }
        } else {
            // The first request for a key starts a window with count 1 and is never limited.
            LimitState newRecord = new LimitState();
            newRecord.count = 1L;
            newRecord.windowStart = now;
            newRecord.windowMillis = limitState.windowMillis;
            defaultRecords.put(url, newRecord);
        }

        return isLimited;
    }

    /**
     * 基于 URL 精确匹配的限流策略
     */
    private synchronized int matchThrottleStrategy(NetworkLimitConfig config, Request request) {
        // Exact stage. The request key must equal one of a rule's keys string for string, with no
        // normalisation beyond UrlKeys.keyFor. A missing or empty list clears the exact records
        // and logs on every request.
        if (config.headerRules == null || config.headerRules.size() == 0) {
            AppLogger.info(TAG, "no network limit url configs.");
            throttleRecords.clear();
            return CODE_NONE;
        }

        String url = UrlKeys.keyFor(request);
        List<NetworkLimitConfig.HeaderLimitRule> headerRules = config.headerRules;
        AppLogger.info(TAG, "matchThrottleStrategy check url: " + url);
        long now = System.currentTimeMillis();

        LimitState limitState = throttleRecords.get(url);
        // 存在历史记录
        if (limitState != null) {
            // find is set inside the key loop and carries across rules. When it becomes true, the
            // current rule's settings are copied onto the record and the search stops, so the
            // first rule that lists the key wins.
            boolean find = false;
            // 判断是否有存在符合规则的配置，有则更新配置
            for (NetworkLimitConfig.HeaderLimitRule urlRule : headerRules) {
                if (urlRule.keys == null) {
                    continue;
                }

                for (String key : urlRule.keys) {
                    if (TextUtils.equals(url, key)) {
                        find = true;
                        break;
                    }
                }

                if (!find) {
                    continue;
                }

                // 更新设置
                limitState.enabled = urlRule.enabled;
                limitState.observeOnly = !urlRule.blocking;
                limitState.maxCount = urlRule.maxRequests;
                limitState.windowMillis = urlRule.windowMillis;
                break;
            }

            if (!find) {
                return CODE_NONE;
            }

            // A matched disabled rule passes the request and keeps it from reaching the regex and
            // default stages.
            if (!limitState.enabled) {
                return CODE_PASS;
            }

            // 按照规则检查是否被限流
            if (now - limitState.windowStart <= limitState.windowMillis) {
                // This uses the same window arithmetic as the regex stage. A count above maxCount
                // limits a blocking rule and only notifies the observer for an observe-only rule.
                ++limitState.count;
                if (limitState.count > limitState.maxCount) {
                    int code = limitState.observeOnly ? CODE_PASS : CODE_LIMITED;
                    // 识别到限流，通知监听方
                    if (observer != null) {
                        observer.onRequestLimited(request, !limitState.observeOnly);
                    }
                    return code;
                } else {
                    return CODE_PASS;
                }
            } else {
                // 过期了，清除后重置
                limitState.count = 1L;
                limitState.windowStart = now;
                return CODE_PASS;
            }
        } else {
            // 不存在历史记录，寻找一个存在的规则，正常返回
            boolean find = false;
            for (NetworkLimitConfig.HeaderLimitRule urlRule : headerRules) {
                // Records are created only from enabled rules with a positive window and at least
                // one key. The inner break stops the key scan, and the outer break stops at the
                // first rule that lists this key.
                if (!(urlRule.enabled && urlRule.windowMillis > 0
                        && urlRule.keys != null && !urlRule.keys.isEmpty())) {
                    continue;
                }

                for (String key : urlRule.keys) {
                    if (!TextUtils.equals(url, key)) {
                        continue;
                    }

                    // 存在则初始化记录
                    LimitState newState = new LimitState();
                    newState.count = 1L;
                    newState.windowStart = now;
                    newState.enabled = urlRule.enabled;
                    newState.maxCount = urlRule.maxRequests;
                    newState.observeOnly = !urlRule.blocking;
                    newState.windowMillis = urlRule.windowMillis;
                    throttleRecords.put(url, newState);
                    find = true;
                    break;
                }

                if (find) {
                    break;
                }
            }

            return find ? CODE_PASS : CODE_NONE;
        }
    }
}
