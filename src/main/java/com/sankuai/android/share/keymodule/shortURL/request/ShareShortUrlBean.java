package com.sankuai.android.share.keymodule.shortURL.request;

/** The short-URL server's answer: the short link, set only when the server answered code 0. */
public class ShareShortUrlBean {
    public String shortUrl;
}
