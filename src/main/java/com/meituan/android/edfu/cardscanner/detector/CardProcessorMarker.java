package com.meituan.android.edfu.cardscanner.detector;

/**
 * marker for one card processor
 */
public interface CardProcessorMarker {

}
