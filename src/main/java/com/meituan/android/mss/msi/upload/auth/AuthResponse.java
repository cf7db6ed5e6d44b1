/*
 * Response body of the signing request: an auth string and a success flag, filled by field
 * assignment.
 */
package com.meituan.android.mss.msi.upload.auth;

import android.support.annotation.Keep;

/**
 * 验签适配器返回response bean。
 * 该bean必须具备两个性质：
 * 1. 携带两个必须值：auth授权字符串和success是否成功
 * 2. 必须可以被反射获取成员变量进行赋值（不做obfuscate）
 */
@Keep
public class AuthResponse {
    public String auth;
    public boolean success;
}
