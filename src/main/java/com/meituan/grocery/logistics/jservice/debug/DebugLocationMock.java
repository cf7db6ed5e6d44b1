package com.meituan.grocery.logistics.jservice.debug;

/**
 * 调试辅助定位 mock
 * getLocation：mock 定位数据
 * getAddress：mock 地址数据
 */
public interface DebugLocationMock {
	String DEBUG_LOCATION_MOCK = "debug-location-mock";
	/**
	 * Both mock values come back as plain strings, and their format is set by the implementation.
	 */
	String getLocation();
	String getAddress();
}
