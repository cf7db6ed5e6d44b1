/*
 * Two-valued enum, ENABLED or DISABLED, with no fields or behavior.
 */
package com.meituan.epassport.base.staterx;

public enum State {
    ENABLED, DISABLED
}
