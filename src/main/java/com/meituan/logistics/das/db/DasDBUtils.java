/*
 * Final class with a private constructor and no other members, so it can never be instantiated.
 */
package com.meituan.logistics.das.db;

public final class DasDBUtils {

    private DasDBUtils() {

    }
}
