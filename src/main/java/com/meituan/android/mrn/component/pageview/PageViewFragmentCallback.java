package com.meituan.android.mrn.component.pageview;

import com.sankuai.meituan.android.knb.listener.OnCloseInterceptListener;

/**
 * A page fragment whose close can be intercepted by the page view that hosts it.
 */
public interface PageViewFragmentCallback {
    void setOnCloseInterceptListener(OnCloseInterceptListener listener);
}
