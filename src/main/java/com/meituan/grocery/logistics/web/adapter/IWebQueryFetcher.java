/*
 * Supplies a string-to-string header map and decides, for a given WebView and Bundle, whether to
 * intercept, which it does by default.
 */
package com.meituan.grocery.logistics.web.adapter;

import android.os.Bundle;
import android.webkit.WebView;

import java.util.Map;

public interface IWebQueryFetcher {
    Map<String, String> getHeaders();

    default boolean shouldIntercept(WebView webView, Bundle bundle) {
        return true;
    }
}
