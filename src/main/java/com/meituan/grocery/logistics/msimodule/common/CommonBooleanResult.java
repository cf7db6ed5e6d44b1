package com.meituan.grocery.logistics.msimodule.common;

/**
 * An MSI answer that is one boolean.
 */
public class CommonBooleanResult {
    public final boolean result;

    public CommonBooleanResult(boolean result) {
        this.result = result;
    }
}
