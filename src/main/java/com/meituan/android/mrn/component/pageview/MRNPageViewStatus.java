package com.meituan.android.mrn.component.pageview;

/**
 * MRN PageView loading status
 */
public enum MRNPageViewStatus {
    /**
     * Reported through PageViewCallback; each value maps to one JS event.
     */
    STATUS_LOAD_FAIL,
    STATUS_LOAD_SUCCESS
}
