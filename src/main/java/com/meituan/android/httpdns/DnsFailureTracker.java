/*
 * Counts DNS resolution failures per host in a list shared across threads. recordResult adds one
 * failure for status code 2, and isHostAvailable reports false once a host reaches three failures.
 * Both look the host up through findOrCreateHostEntry, which compares hosts with
 * HttpDnsUtils.isSameHost. Counts only ever grow; nothing in this class resets or removes a
 * record.
 */
package com.meituan.android.httpdns;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 按Host维度检测dns解析请求是否出错。某个Host请求异常3次，就会返回失败
 */
class DnsFailureTracker {
    class HostEntry<K, V> {
        public HostEntry(K k, V v) {
            this.host = k;
            this.failCount = v;
        }
        public K host;
        public V failCount;
    }
    private final List<HostEntry<String, Integer>> hostRecords = Collections.synchronizedList(new ArrayList<>());
    public boolean isHostAvailable(String host) {
        HostEntry<String, Integer> entry = findOrCreateHostEntry(host);
        // An empty host has no record and is always reported as unavailable.
        if (entry == null) {
            return false;
        }
        return entry.failCount < 3;
    }
    public void recordResult(String host, int resultStatusCode) {
        HostEntry<String, Integer> entry = findOrCreateHostEntry(host);
        if (entry == null) {
            return;
        }
        // Only status 2 counts as a failure; any other code leaves the count alone, though the
        // lookup above has still created the record.
        if (resultStatusCode == 2) {
            // The increment reads the boxed Integer and then writes it back; locking the entry
            // stops two concurrent calls for one host from losing a count.
            synchronized (entry) {
                entry.failCount = entry.failCount + 1;
            }
        }
    }

    /**
     * Reading a host also creates its record. The search and the add run as one locked step, so
     * each host gets a single record.
     */
    private synchronized HostEntry<String, Integer> findOrCreateHostEntry(String host) {
        if (HttpDnsUtils.isEmpty(host)) {
            return null;
        }
        for (int idx = 0; idx < hostRecords.size(); ++idx) {
            HostEntry<String, Integer> entry = hostRecords.get(idx);
            if (entry == null) {
                continue;
            }
            if (HttpDnsUtils.isSameHost(host, entry.host)) {
                return entry;
            }
        }
        HostEntry<String, Integer> entry = new HostEntry<>(host, 0);
        hostRecords.add(entry);
        return entry;
    }
}
