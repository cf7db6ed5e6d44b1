/*
 * Carries an SDK CameraUpdate through the app's camera-update type so that getNativeCameraUpdate
 * can unwrap it later.
 */
package com.meituan.qcs.android.map.meituanadapter.mapsdk;

import com.meituan.qcs.android.map.model.BaseCameraUpdate;
import com.sankuai.meituan.mapsdk.maps.CameraUpdate;

class CameraUpdateAdapter extends BaseCameraUpdate {
    private CameraUpdate cameraUpdate;

    public CameraUpdateAdapter(CameraUpdate cameraUpdate) {
        this.cameraUpdate = cameraUpdate;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getNativeCameraUpdate() {
        return (T) cameraUpdate;
    }

}
