package com.meituan.grocery.logistics.jservice.debug;

/**
 * 调试辅助网络 mock
 * resolveMockUrl：获取 mock 后的 url
 * isMockEnabled：判断 Mock 开关是否打开
 */
public interface DebugNetMock {
	String DEBUG_NET_MOCK = "debug-net-mock";
	/**
	 * Takes a hook and returns its mocked url. Pair it with isMockEnabled, because this call does
	 * not check the switch.
	 */
	String resolveMockUrl(String hook);
	boolean isMockEnabled();
}
