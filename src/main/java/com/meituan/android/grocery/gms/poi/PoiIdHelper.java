/*
 * Returns the POI id for the current account, never null.
 */
package com.meituan.android.grocery.gms.poi;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.titans.utils.j;
import com.meituan.android.grocery.gms.R;
import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;

public class PoiIdHelper {

    public static String getPoiId() {
        Context context = AppContext.getApplication();
        // The key is built by formatting the poi_id_key string resource with the logged-in user's
        // id, so each account has its own key.
        String poiId = j.a(context, String.format(context.getString(R.string.poi_id_key), ServiceLoaderUtil.getAccount().getUserId()));
        if (TextUtils.isEmpty(poiId)) {
            poiId = "";
        }
        return poiId;
    }

}
