package com.meituan.android.httpdns;

/**
 * Looks up a cached IP for a host and tests whether a host pattern matches a domain.
 */
public interface HttpDnsCache {

    /**
     * 根据host查询ip
     *
     * @param host 请求host
     * @return ip
     */
    String lookupIp(String host);

    /**
     * host这个pattern，domain是否匹配
     *
     * @param host host
     * @param domain domain
     * @return true：匹配；false：不匹配
     */
    boolean matches(String host, String domain);
}
