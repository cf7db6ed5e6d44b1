/*
 * Contract for supplying the request-limit configuration, registered under CONFIG_NAME.
 */
package com.meituan.grocery.logistics.netservice.limiter;

public interface INetworkLimitConfigFetcher {

    String CONFIG_NAME = "network-limit-config";

    NetworkLimitConfig getLimitConfig();

}
