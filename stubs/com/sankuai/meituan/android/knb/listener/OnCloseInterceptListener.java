// Stand-in for the KNB container's close-intercept listener (host, not rebuilt): asked before a page closes;
// true keeps the page open.
package com.sankuai.meituan.android.knb.listener;

public interface OnCloseInterceptListener {
    boolean onInterceptClose();
}
