/*
 * Each download-source constant carries a short string label, which getDownloadType returns.
 */
package com.meituan.android.mrn.update;

/**
 * Bundle的下载来源
 */
public enum BundleSourceType {

    DOWNLOAD_TAG_HOMEPAGE("tag-homepage"),

    /**
     * TAG下载
     */
    DOWNLOAD_TAG_OTHER("tag-otherTag"),

    DOWNLOAD_REMOTE("remote"),

    /**
     * 异步更新
     */
    DOWNLOAD_ASYNC_UPDATE("asyncUpdate"),

    DOWNLOAD_DEFAULT("default"),

    DOWNLOAD_LOCAL("local"),

    DOWNLOAD_PRESET("preset"),

    /**
     * 未知类型 兜底
     */
    DOWNLOAD_OTHER("other");

    String type;

    BundleSourceType(String type){
        this.type = type;
    }

    /**
     * For example, DOWNLOAD_TAG_OTHER returns "tag-otherTag".
     */
    public String getDownloadType(){
        return this.type;
    }
}
