/*
 * Provides a current and a legacy uuid for a Context, and as a BaseProvider reports UUID_KEY, the
 * string "uuid", as its base info.
 */
package com.meituan.grocery.logistics.jservice.utils;

import android.content.Context;

import com.meituan.grocery.logistics.jservice.base.BaseProvider;

public interface IUuidFetcher extends BaseProvider {

    String UUID_KEY = "uuid";

    String getUuid(Context context);

    String getLegacyUuid(Context context);

    /** The union id: what getLegacyUuid answers. */
    default String getUnionId(Context context) {
        return getLegacyUuid(context);
    }

    @Override
    default String getBaseInfo() {
        return UUID_KEY;
    }

}
