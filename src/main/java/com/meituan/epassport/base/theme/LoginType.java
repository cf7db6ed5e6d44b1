/*
 * Enum of four constants: ACCOUNT, MOBILE, and both orderings of that pair.
 */
package com.meituan.epassport.base.theme;

public enum  LoginType {
    ACCOUNT,
    MOBILE,
    ACCOUNT_MOBILE,
    MOBILE_ACCOUNT
}
