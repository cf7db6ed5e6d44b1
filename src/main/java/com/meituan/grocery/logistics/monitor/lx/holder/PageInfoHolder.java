/*
 * Keeps one process-wide pair of current page name and page id, created lazily through the nested
 * holder class; setPageInfo overwrites both together, and both getters map a null field to an
 * empty string.
 */
package com.meituan.grocery.logistics.monitor.lx.holder;

import android.support.annotation.NonNull;

/**
 * 页面信息
 */
public class PageInfoHolder {
    private static final String TAG = "LXPageInfoHolder";

    private String pageName = "";
    private String pageId = "";

    private PageInfoHolder() {
    }

    public static PageInfoHolder getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final PageInfoHolder INSTANCE = new PageInfoHolder();
    }

    public void setPageInfo(@NonNull String pageName, @NonNull String pageId) {
        this.pageName = pageName;
        this.pageId = pageId;
    }

    @NonNull
    public String getPageName() {
        //确保页面名称不为空
        return pageName == null ? "" : pageName;
    }

    public String getPageId() {
        return pageId == null ? "" : pageId;
    }
}
