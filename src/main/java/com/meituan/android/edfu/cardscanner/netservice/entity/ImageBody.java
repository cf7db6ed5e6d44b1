package com.meituan.android.edfu.cardscanner.netservice.entity;

/**
 * The image of a verify request: Base64 content or a URL.
 */
public class ImageBody {
    private String content;
    private String url;

    public void setContent(String content) {
        this.content = content;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
