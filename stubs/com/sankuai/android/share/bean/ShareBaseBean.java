// Stand-in for the share SDK (outside code): what is shared, and the page (cid) it is shared from. The letter-named
// setters are the SDK's, as the app's share fetcher calls them.
package com.sankuai.android.share.bean;

import java.io.Serializable;

public class ShareBaseBean implements Serializable {
    public String cid;
    public String title;
    public String content;
    public String url;
    public String image;
    public String panel;
    public String miniProgramId;
    public String miniProgramPath;
    /** Share the image alone (no title, text or link). */
    public boolean imageOnly;

    public ShareBaseBean() {
    }

    public ShareBaseBean(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public void a(String title) {
        this.title = title;
    }

    public void b(String content) {
        this.content = content;
    }

    public void c(String url) {
        this.url = url;
    }

    public void d(String image) {
        this.image = image;
    }

    public void e(boolean imageOnly) {
        this.imageOnly = imageOnly;
    }

    public void o(String path) {
        this.miniProgramPath = path;
    }

    public void p(String id) {
        this.miniProgramId = id;
    }

    public void u(String panel) {
        this.panel = panel;
    }
}
