/*
 * Sharing contract: share from a request object or from raw JSON, check whether a request can be
 * shared, and fetch share info, with each result delivered through a callback rather than
 * returned.
 */
package com.meituan.grocery.logistics.jservice.share;

import com.dianping.titans.js.c_2;
import com.dianping.titans.js.e_2;
import com.dianping.titansmodel.apimodel.g_2;
import com.dianping.titansmodel.k;

import org.json.JSONObject;

public interface IShareFetcher {

    String SHARE_KEY = "share-fetcher";

    void share(g_2 shareApiRequest, c_2<k> shareApiCallback);

    void shareFromJson(JSONObject jsonObject, c_2<k> shareApiCallback);

    boolean canShare(g_2 shareApiRequest);

    void fetchShareInfo(JSONObject request, c_2<e_2> callback);

}
