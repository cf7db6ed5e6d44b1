package com.meituan.qcs.android.map.interfaces;

/**
 * A camera change, as the map SDK adapters convert it (see model.BaseCameraUpdate).
 */
public interface CameraUpdate {
}
