/*
 * Single callback carrying a permission name and an int result code.
 */
package com.meituan.android.privacy.interfaces;

/**
 * 通用权限通知回调
 */
public interface PermissionCallback {

    void onResult(String permission, int result);
}
