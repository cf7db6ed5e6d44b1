package com.meituan.android.mrn.prefetch.interceptors;

import com.meituan.android.mrn.network.MRNNetworkInterceptor;
import com.meituan.android.mrn.prefetch.MRNServiceLocator;

import org.json.JSONObject;

/**
 * Answers a page's request with the data prefetched for the same request (baseURL and url), so it is not sent
 * again; a request with no finished prefetch is sent.
 */
public class PrefetchRequestInterceptor implements MRNNetworkInterceptor {
    @Override
    public JSONObject intercept(JSONObject options) {
        return options == null ? null : MRNServiceLocator.getInstance().getPrefetchedData(options);
    }
}
