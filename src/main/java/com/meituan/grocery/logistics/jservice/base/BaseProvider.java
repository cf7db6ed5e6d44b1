/*
 * Declares a single getter that returns base information as a string.
 */
package com.meituan.grocery.logistics.jservice.base;

/**
 * 基础接口
 * getBaseInfo：获取baseInfo
 */
public interface BaseProvider {

	String getBaseInfo();
}
