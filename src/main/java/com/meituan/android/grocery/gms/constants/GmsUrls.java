/*
 * Deep-link constants for the app's own scheme; the two page links spell out the baseUrl prefix
 * literally, so changing baseUrl leaves them as they are.
 */
package com.meituan.android.grocery.gms.constants;

public interface GmsUrls {

    String baseUrl = "grocerygms://www.gms.com";

    // 首页 mrn
    String landingUrl
    = "grocerygms://www.gms.com/mrn?mrn_biz=gms&mrn_entry=xms-landing&mrn_component=landing";

    // 聊天 mrn
    String chatUrl
        = "grocerygms://www.gms.com/mrn?mrn_biz=gms&mrn_entry=gms-message&mrn_component=chat-page";
}
