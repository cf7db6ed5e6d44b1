package com.meituan.android.privacy.interfaces;

/**
 * A permission-guarded system service that SystemServiceProxyFactory hands out; the tree calls none of its members.
 */
public interface MtPackageManager {
}
