/*
 * Names the scenarios that can start a bundle download.
 */
package com.meituan.android.mrn.update;

public enum BundleDownloadType {

    /**
     * 打开一个页面
     */
    LOAD_PAGE,

    /**
     * 指定下载
     */
    PRE_DOWNLOAD,

    /**
     * 精准加载
     */
    PRE_LOAD,

    /**
     * 更新加载
     */
    UPDATE_LOAD,

    /**
     * 首页打开
     */
    HOME_LOAD
}
