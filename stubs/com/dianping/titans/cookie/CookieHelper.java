// Stand-in for the KNB/Titans web container (a host that is not rebuilt): the cookie jar its pages share. Cookies set by
// the app are kept by name, as the container would send them with its pages' requests.
package com.dianping.titans.cookie;

import java.net.HttpCookie;
import java.util.LinkedHashMap;
import java.util.Map;

public class CookieHelper {
    private static final Map<String, HttpCookie> cookies = new LinkedHashMap<>();

    public static void setCookie(HttpCookie cookie) {
        if (cookie == null) {
            return;
        }
        synchronized (cookies) {
            cookies.put(cookie.getName(), cookie);
        }
    }

    /** The cookie a page would send under the name, or null. */
    public static HttpCookie getCookie(String name) {
        synchronized (cookies) {
            return cookies.get(name);
        }
    }
}
