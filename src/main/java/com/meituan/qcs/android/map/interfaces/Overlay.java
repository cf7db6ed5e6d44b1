package com.meituan.qcs.android.map.interfaces;

/**
 * An element on the map; getOriginalObj() is the map SDK's own object behind it.
 */
public interface Overlay {
    String getId();

    void remove();

    Object getOriginalObj();
}
