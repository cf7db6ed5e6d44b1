// Stand-in for the share SDK (outside code): what is shared, and the page (cid) it is shared from.
package com.sankuai.android.share.bean;

public class ShareBaseBean {
    public String cid;
    public String title;
    public String content;
    public String url;
}
