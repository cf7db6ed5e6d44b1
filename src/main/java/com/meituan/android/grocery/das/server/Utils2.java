/*
 * Holds nothing: a final class whose only constructor is private.
 */
package com.meituan.android.grocery.das.server;

public final class Utils2 {
    private Utils2() {
    }
}
