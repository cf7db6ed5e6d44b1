/*
 * Holds a replaceable executor source for HTTP-DNS work and a case-insensitive test of whether a
 * host is in a list.
 */
package com.meituan.android.httpdns;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * Shared pieces of HTTP-DNS: the executor the lookups run on and the host-list test.
 */
public class HttpDnsHelper {
    public interface ExecutorProvider {
        Executor getExecutor();
    }

    /**
     * Volatile so a provider set on one thread is seen by lookups on others; it stays null until
     * setExecutorProvider runs.
     */
    private static volatile ExecutorProvider executorProvider;

    public static void setExecutorProvider(ExecutorProvider provider) {
        executorProvider = provider;
    }

    public static Executor getExecutor() {
        ExecutorProvider provider = executorProvider;
        // Reads the field once so a concurrent change cannot split the null check from the call;
        // null tells callers to pick their own thread.
        return provider == null ? null : provider.getExecutor();
    }

    public static boolean isInList(String host, List<String> list) {
        // A null or empty host, or a null list, is never in the list. Case is ignored, so "A.com"
        // matches "a.com".
        if (HttpDnsUtils.isEmpty(host) || list == null) {
            return false;
        }
        for (String item : list) {
            if (HttpDnsUtils.isSameHost(host, item)) {
                return true;
            }
        }
        return false;
    }
}
