package com.meituan.qcs.android.map;

/**
 * The qcs map views' common facts: the host platform a map runs in.
 */
public abstract class AbstractMapView {
    public enum Platform {
        NATIVE, MRN
    }
}
