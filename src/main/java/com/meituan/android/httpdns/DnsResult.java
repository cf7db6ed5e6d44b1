package com.meituan.android.httpdns;

import java.util.List;

/**
 * The outcome of one host lookup, handed to the IDnsListener service.
 */
public class DnsResult {
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAILURE = 2;

    public String host;
    public List<String> ips;
    public int status;
}
