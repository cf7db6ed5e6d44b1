package com.meituan.qcs.android.map.model;

/**
 * A custom map style (the map SDK adapter takes none).
 */
public class CustomMapStyleOptions {
}
