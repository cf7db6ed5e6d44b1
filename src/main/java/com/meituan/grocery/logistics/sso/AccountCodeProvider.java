/*
 * Single-method contract that returns an int code through getCode.
 */
package com.meituan.grocery.logistics.sso;

public interface AccountCodeProvider {

    int getCode();
}
