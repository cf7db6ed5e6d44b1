package com.meituan.msi.addapter.poilocation;

import com.meituan.msi.api.IResultCallback;
import com.meituan.msi.api.ResultCallback;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.bean.MsiCallback;

/**
 * 查看地图上某个poi.
 */
public abstract class IopenPOILocation implements IMsiOpenPOILocation {
    @Override
    public void msiOpenPOILocation(OpenPOILocationParam param, MsiCallback callback) {
        // The callback must be an MsiCallback; any other MsiCallback implementation makes this
        // cast throw ClassCastException before the handler runs.
        ApiContext context = new ApiContext((MsiCallback) callback);
        handleOpenPOILocation(context, param, new ResultCallback<>(context, false));
    }

    public abstract void handleOpenPOILocation(final ApiContext context, OpenPOILocationParam param, IResultCallback callback);
}
