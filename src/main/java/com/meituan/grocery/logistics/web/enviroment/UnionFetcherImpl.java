/*
 * Supplies the union id by returning AppUtil's local id for the given context.
 */
package com.meituan.grocery.logistics.web.enviroment;

import android.content.Context;

import com.meituan.android.common.unionid.oneid.util.AppUtil;
import com.meituan.grocery.logistics.jservice.utils.IUnionIdFetcher;

public class UnionFetcherImpl implements IUnionIdFetcher {

    @Override
    public String getUnionId(Context context) {
        return AppUtil.getLocalId(context);
    }
}
