/*
 * Contract for building the Fragment that shows a page URL and reports its status through a
 * PageViewCallback.
 */
package com.meituan.android.mrn.component.pageview;

import android.content.Context;
import android.support.v4.app.Fragment;

public interface IMRNPageViewProvider {
    Fragment createFragment(Context context, String pageUrl, PageViewCallback callback);
}
