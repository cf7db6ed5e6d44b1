package com.meituan.android.mrn.network;

import org.json.JSONObject;

/**
 * An interceptor of the MRN request module: it is handed the options of a page's request (baseURL, url,
 * method, headers, params, mrnChannel) before the request is sent, and may answer it.
 */
public interface MRNNetworkInterceptor {
    /**
     * The answer to the request, or null when the request is to be sent.
     */
    JSONObject intercept(JSONObject options);
}
