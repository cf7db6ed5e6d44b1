/*
 * Final class with no members and a private constructor, so it cannot be instantiated.
 */
package com.sankuai.meituan.serviceloader;

public final class ServiceLoaderUtils {

    private ServiceLoaderUtils() {
    }
}
