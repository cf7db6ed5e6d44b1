/*
 * Plain data holder for request-limit settings. It holds a default rule plus lists of URL-pattern
 * rules and header-key rules, and each rule carries enabled, blocking, window length and request
 * count fields.
 */
package com.meituan.grocery.logistics.netservice.limiter;

import java.util.List;

public class NetworkLimitConfig {

    public LimitRule defaultRule;
    public List<HeaderLimitRule> headerRules;
    public List<UrlLimitRule> urlRules;

    public static class LimitRule {
        public boolean enabled;
        public boolean blocking;
        /**
         * Length of the counting window in milliseconds.
         */
        public long windowMillis;
        public int maxRequests;
    }

    public static class UrlLimitRule extends LimitRule {
        public String pattern;
    }

    public static class HeaderLimitRule extends LimitRule {
        public List<String> keys;
    }

}
