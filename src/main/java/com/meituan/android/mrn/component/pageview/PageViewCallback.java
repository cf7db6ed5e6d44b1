package com.meituan.android.mrn.component.pageview;

/**
 * Receives the load status of the page a page view shows.
 */
public interface PageViewCallback {
    void onStatusChanged(MRNPageViewStatus status, int errorCode, String errorMessage);
}
