/*
 * Supplies extras for the web container: a header map that carries the current poi id, and a
 * decision on whether to intercept state saving, based on how large the state bundle is once
 * serialized.
 */
package com.meituan.android.grocery.gms.web.interceptors;

import android.os.Bundle;
import android.webkit.WebView;

import com.meituan.android.grocery.gms.poi.PoiIdHelper;
import com.meituan.android.grocery.gms.web.state.WebStateChecker;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.web.adapter.IWebQueryFetcher;

import java.util.HashMap;
import java.util.Map;

public class WebQueryFetcher implements IWebQueryFetcher {
    @Override
    public Map<String, String> getHeaders() {
        // A new map is built on each call, so a caller may change it without affecting later
        // calls.
        Map<String, String> m = new HashMap<>();
        m.put("poiid", PoiIdHelper.getPoiId());
        return m;
    }

    @Override
    public boolean shouldIntercept(WebView webView, Bundle bundle) {
        // The size check also logs the measured size; the lines below then log the result with the
        // page URL, or note that the view is missing.
        boolean isTooLarge = WebStateChecker.isBundleTooLarge(bundle);
        if (webView != null) {
            AppLogger.info("isSaveStateWhenInvisible", isTooLarge + "；url = "
                    + webView.getUrl());
        } else {
            AppLogger.info("isSaveStateWhenInvisible", isTooLarge + "; webView is null");
        }
        // Intercepts only when the bundle fits the limit; a null bundle counts as not too large,
        // so it is intercepted.
        return !isTooLarge;
    }
}
