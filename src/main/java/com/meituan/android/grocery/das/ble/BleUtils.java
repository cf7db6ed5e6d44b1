/*
 * Holds no members; the private constructor blocks instantiation.
 */
package com.meituan.android.grocery.das.ble;

public final class BleUtils {

    private BleUtils() {
    }
}
