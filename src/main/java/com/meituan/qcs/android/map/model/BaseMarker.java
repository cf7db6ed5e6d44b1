package com.meituan.qcs.android.map.model;

import com.meituan.qcs.android.map.interfaces.Marker;

/**
 * The base of the map SDK adapters' markers: the options a marker was made with (when kept), and the SDK's own
 * marker as its original object.
 */
public abstract class BaseMarker implements Marker {
    protected MarkerOptions mOptions;

    protected BaseMarker(MarkerOptions options) {
        mOptions = options;
    }

    public abstract Object getNativeObject();

    @Override
    public Object getOriginalObj() {
        return getNativeObject();
    }
}
