package com.meituan.grocery.logistics.jservice.keepalive;

/**
 * keep-alive策略
 */
public interface KeepAliveConfig {
	/**
	 * The units for all three values are not fixed here, so each implementation defines them.
	 */
	int getPingInterval();
	int getTimeout();
	int getRetryCount();
}
