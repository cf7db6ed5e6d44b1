package com.meituan.android.mrn.component.pageview;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.meituan.android.mrn.component.MRNPageViewProvider;

/**
 * Builds a page view's fragment through the MRN page-view provider.
 */
public class MRNPageViewFactory {
    private static final IMRNPageViewProvider PROVIDER = new MRNPageViewProvider();

    /** The fragment for the url, or null when the url names no MRN page. */
    public static Fragment createFragment(Context context, String pageUrl, PageViewCallback callback) {
        return PROVIDER.createFragment(context, pageUrl, callback);
    }

    /** A view id no other view of the app uses, for a page view's fragment container. */
    public static int generateContainerId() {
        return View.generateViewId();
    }
}
