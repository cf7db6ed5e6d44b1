package com.meituan.android.privacy.interfaces;

/**
 * 非弹框权限授权专属回调
 */
public interface PermissionListener extends PermissionCallback {

}
