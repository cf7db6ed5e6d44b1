/*
 * Turns a request into the string key that every limiter stage counts under: scheme, host and path
 * only. Query, port, user info and fragment are therefore dropped. A null request, or a URL whose
 * URI conversion fails, gives null.
 */
package com.meituan.grocery.logistics.network.limiter;

import com.sankuai.meituan.retrofit2.HttpUrl;
import com.sankuai.meituan.retrofit2.Request;

import java.net.URI;
import java.net.URISyntaxException;

public final class UrlKeys {

    private UrlKeys() {
    }

    public static String keyFor(Request request) {
        if (request == null) {
            return null;
        }
        try {
            return buildKey(HttpUrl.parse(request.url()).uri());
        } catch (URISyntaxException ignore) {
            return null;
        }
    }

    private static String buildKey(URI uri) throws URISyntaxException {
        return uri.getScheme() + "://" + uri.getHost() + uri.getPath();
    }
}
