/*
 * The private constructor keeps this final class from being instantiated.
 */
package com.meituan.grocery.logistics.initializer;

/**
 * 初始化工具类
 *
 */
public final class InitializerUtils {
    private InitializerUtils() {
    }
}
