package com.meituan.msi.addapter.location;

import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.api.DefaultApiCallback;
import com.meituan.msi.bean.MsiCallback;
import com.meituan.msi.bean.MsiContext;

/**
 * Adapts the MsiCallback form of openLocation to doOpenLocation, which subclasses implement.
 */
public abstract class IOpenLocation implements IMsiOpenLocation {

    //接口逻辑失败
    private final static int OPEN_LOCATION_ERROR_CODE = 20004;

    @Override
    public void msiOpenLocation(OpenLocationParam param, MsiCallback context) {
        // The cast throws ClassCastException unless this MsiCallback also implements MsiCallback.
        MsiContext msiContext = new MsiContext((MsiCallback) context);
        // Typed Void: a success reply carries no data.
        ApiCallback<Void> callback = new DefaultApiCallback<>(msiContext, false);
        doOpenLocation(msiContext, param, callback);

    }

    abstract public void doOpenLocation(MsiContext msiContext, OpenLocationParam request,
                                        ApiCallback callback);
}
