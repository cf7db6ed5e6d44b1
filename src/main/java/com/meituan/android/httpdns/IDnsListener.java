/*
 * Callback that receives DNS results, with a string tag constant.
 */
package com.meituan.android.httpdns;

public interface IDnsListener {
    void onDnsResult(DnsResult result);

    String dnsListenerTag = "DnsListener";
}
