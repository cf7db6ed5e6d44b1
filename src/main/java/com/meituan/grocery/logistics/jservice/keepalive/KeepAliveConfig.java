package com.meituan.grocery.logistics.jservice.keepalive;

/**
 * keep-alive策略
 */
public interface KeepAliveConfig {
	/**
	 * The two icons are drawable resource ids, and the icon colour is a colour resource id.
	 */
	int getSmallIcon();
	int getLargeIcon();
	int getIconColor();
}
