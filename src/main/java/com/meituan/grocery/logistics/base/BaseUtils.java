/*
 * Non-instantiable class whose only member is a private constructor.
 */
package com.meituan.grocery.logistics.base;

public final class BaseUtils {

    private BaseUtils() {
    }
}
