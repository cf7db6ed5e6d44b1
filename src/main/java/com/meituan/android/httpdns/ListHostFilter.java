/*
 * HostFilter backed by a host list. A null or empty list lets every host through; otherwise only
 * hosts in the list pass. Failures are ignored.
 */
package com.meituan.android.httpdns;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListHostFilter implements HostFilter {

    private List<String> hosts = new CopyOnWriteArrayList<>();

    public ListHostFilter(List<String> hosts) {
        // The caller's list replaces the default, so later changes the caller makes to it change
        // which hosts pass.
        this.hosts = hosts;
    }

    @Override
    public synchronized boolean isAllowed(String requestHost) {
        return null == hosts || hosts.isEmpty() || hosts.contains(requestHost);
    }

    @Override
    public synchronized void recordFailure(String requestHost, int statusCode) {
    }
}
