package com.meituan.android.httpdns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

/**
 * 系统DNS解析
 */
public class SystemDnsResolver {

    /**
     * 解析Host对应的ip地址
     *
     * @param host host
     * @return ip地址列表
     * @throws UnknownHostException UnknownHostException
     */
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        // The list is fixed-size, backed by the resolved array; UnknownHostException is thrown
        // when no address is found.
        return Arrays.asList(InetAddress.getAllByName(host));
    }
}
