// Stand-in for the KNB/Titans web container (a host that is not rebuilt): its cookie utility; a(cookie) sets a cookie
// for the container's pages (the jar of CookieHelper).
package com.dianping.titans.utils;

import com.dianping.titans.cookie.CookieHelper;

import java.net.HttpCookie;

public class b_2 {
    public static void a(HttpCookie cookie) {
        CookieHelper.setCookie(cookie);
    }
}
