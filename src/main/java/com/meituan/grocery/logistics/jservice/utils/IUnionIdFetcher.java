/*
 * Looks up a union id string for the app, given a Context.
 */
package com.meituan.grocery.logistics.jservice.utils;

import android.content.Context;

public interface IUnionIdFetcher {

    String UNION_ID_KEY = "union-id";

    String getUnionId(Context context);

}
