/*
 * Listens for MRN page-creation events and, when the new page is an Activity opened with a data
 * URI, starts the prefetch of that page's data, keyed by the URI string.
 */
package com.meituan.android.mrn.prefetch.interceptors;

import android.app.Activity;

import com.meituan.android.mrn.prefetch.MRNServiceLocator;
import com.meituan.android.mrn.utils.event.MRNEventListener;

/**
 * Starts the data prefetch of an MRN page when the page is created.
 */
public class BundlePrefetchListener implements MRNEventListener {
    @Override
    public void onEvent(String event, Object data) {
        // Any other event, or data that is not an Activity, is ignored.
        if (!PAGE_CREATED.equals(event) || !(data instanceof Activity)) {
            return;
        }
        Activity page = (Activity) data;
        // An activity with no intent or no intent data gets no prefetch.
        if (page.getIntent() != null && page.getIntent().getData() != null) {
            MRNServiceLocator.preRequest(page, page.getIntent().getData().toString());
        }
    }
}
