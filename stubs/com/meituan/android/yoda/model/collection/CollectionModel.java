// Stand-in for the Yoda risk-verification SDK (sign-in/risk service, not rebuilt): what the behaviour collection tags an input with.
package com.meituan.android.yoda.model.collection;

public class CollectionModel {
    private String requestCode;
    private String bid;
    private String confirmType;
    private String action;
    private String pageInfoKey;
    private String pageCid;

    public String getRequestCode() {
        return requestCode;
    }

    public String getBid() {
        return bid;
    }

    public String getConfirmType() {
        return confirmType;
    }

    public String getAction() {
        return action;
    }

    public String getPageInfoKey() {
        return pageInfoKey;
    }

    public String getPageCid() {
        return pageCid;
    }
}
