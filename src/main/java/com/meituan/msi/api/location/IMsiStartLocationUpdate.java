/*
 * Declares the continuous location calls. The foreground and background starts both need the
 * Locate.continuous permission and take LocationUpdateApiParam. stopLocationUpdate takes its own
 * StopLocationUpdateParam and declares no permission or version.
 */
package com.meituan.msi.api.location;

import com.meituan.msi.bean.MsiCallback;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.annotations.MsiApiPermission;
import com.meituan.msi.api.IMsiApi;

/**
 * 开启持续定位的api
 */
public interface IMsiStartLocationUpdate extends IMsiApi {

    @MsiApiPermission(apiPermissions = "Locate.continuous")
    @MsiApiMethod(name = "startLocationUpdate", isExtendable = true, request = LocationUpdateApiParam.class, version = "1.1.0")
    void startLocationUpdate(LocationUpdateApiParam param, MsiCallback context);

    /**
     * Uses the same request type, permission and version as startLocationUpdate; only the bridge
     * name differs.
     */
    @MsiApiPermission(apiPermissions = "Locate.continuous")
    @MsiApiMethod(name = "startLocationUpdateBackground", isExtendable = true, request = LocationUpdateApiParam.class, version = "1.1.0")
    void startLocationUpdateBackground(LocationUpdateApiParam param, MsiCallback context);
    //取消定位
    @MsiApiMethod(name = "stopLocationUpdate", isExtendable = true, request = StopLocationUpdateParam.class)
    void stopLocationUpdate(StopLocationUpdateParam param, MsiCallback context);
}
