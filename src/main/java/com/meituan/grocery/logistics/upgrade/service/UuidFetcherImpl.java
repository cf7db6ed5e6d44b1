/*
 * Adapts UuidUtils to the IUuidFetcher contract; the value reported as the legacy UUID is the
 * union id from UuidUtils.getUnionId.
 */
package com.meituan.grocery.logistics.upgrade.service;

import android.content.Context;

import com.meituan.grocery.logistics.jservice.utils.IUuidFetcher;
import com.meituan.grocery.logistics.upgrade.utils.UuidUtils;

public class UuidFetcherImpl implements IUuidFetcher {
    @Override
    public String getUuid(Context context) {
        return UuidUtils.getUuid(context);
    }

    @Override
    public String getLegacyUuid(Context context) {
        return UuidUtils.getUnionId(context);
    }
}
