/*
 * Supplies gray-release dimension ids: the plain id is the current poi id, and an indexed id is
 * resolved through the shared DimManager, which also records that index as the last requested
 * type.
 */
package com.meituan.android.grocery.gms.gray;

import com.meituan.android.grocery.gms.poi.PoiIdHelper;
import com.meituan.grocery.logistics.jservice.mrn_gray.GetDimIdInterface;

/**
 * 灰度体系 DimId 获取
 */
public class DimIDFetcher implements GetDimIdInterface {
    @Override
    public String getDimId() {
        return PoiIdHelper.getPoiId();
    }

    @Override
    public String getDimIdForIndex(int index) {
        return DimManager.getInstance().getDimIdByType(index);
    }
}
