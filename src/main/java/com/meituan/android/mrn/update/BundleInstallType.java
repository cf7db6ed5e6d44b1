/*
 * Names the ways a bundle can be installed.
 */
package com.meituan.android.mrn.update;

public enum BundleInstallType {
    /**
     * 差分包安装
     */
    DIFF,

    /**
     * 全包直接安装
     */
    WHOLE,

    /**
     * 本地离线bundle包安装
     */
    LOCAL
}
