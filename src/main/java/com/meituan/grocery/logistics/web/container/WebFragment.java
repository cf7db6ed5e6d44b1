/*
 * Configures the web fragment's title bar when the fragment is created. The bar is a WebTitleBar
 * whose background-color changes are copied to the host window's status bar. Colors and icons come
 * from an optional WebContainerConfig service. When state is saved, the WebView's Chromium state
 * is dropped unless an IWebQueryFetcher service allows keeping it; with no such service it is
 * kept.
 */
package com.meituan.grocery.logistics.web.container;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.dianping.titans.ui.e_2;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.jservice.web.WebContainerConfig;
import com.meituan.grocery.logistics.web.R;
import com.meituan.grocery.logistics.web.adapter.IWebQueryFetcher;
import com.sankuai.meituan.android.knb.KNBWebFragment;

public class WebFragment extends KNBWebFragment {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a.h().a(buildTitleBar());
    }

    /**
     * `-1` means "not configured". Colors are applied when they differ from `-1`, icons only when
     * greater than 0, so a config that returns 0 for an icon leaves the default in place. The
     * search box icon is always set, to the drawable default or to whatever the config returns.
     */
    private e_2 buildTitleBar() {
        final WebTitleBar defaultTitleBar = new WebTitleBar(getActivity());
        // Each background color set on the bar is forwarded to the status bar through
        // setStatusBarColor2.
        defaultTitleBar.setOnBgColorChangeListener(this::setStatusBarColor2);

        e_2 titleBarOptions = new e_2();
        titleBarOptions.a(defaultTitleBar);

        //默认图标
        int iconMagnifier = R.drawable.search_box_icon;
        // As an ARGB int, `-1` is opaque white (0xFFFFFFFF), so white passed as a background or
        // text color is treated as unset and not applied.
        int bgColor = -1;
        int textColor = -1;
        int leftIcon = -1;
        int rightIcon = -1;
        int closeIcon = -1;
        int moreMenuIcon = -1;
        int shareMenuIcon = -1;

        // 处理web容器可定制项
        WebContainerConfig unifyConfig = ServiceLoaderUtil.getService(WebContainerConfig.class,"web-container-config");
        if(unifyConfig != null){
            bgColor = unifyConfig.getBgColor();
            textColor = unifyConfig.getTextColor();
            leftIcon = unifyConfig.getLeftIcon();
            rightIcon = unifyConfig.getRightIcon();
            closeIcon = unifyConfig.getCloseIcon();
            iconMagnifier = unifyConfig.getSearchBoxIcon();
            moreMenuIcon = unifyConfig.getMoreMenuIcon();
            shareMenuIcon = unifyConfig.getShareMenuIcon();
        }
        if (bgColor != -1) {
            titleBarOptions.a(bgColor);
        }
        if (textColor != -1) {
            titleBarOptions.e(textColor);
        }
        if (leftIcon > 0) {
            titleBarOptions.d(leftIcon);
        }
        if (rightIcon > 0) {
            titleBarOptions.f(rightIcon);
        }
        if (closeIcon > 0) {
            titleBarOptions.c(closeIcon);
        }
        if(moreMenuIcon > 0){
            titleBarOptions.b(moreMenuIcon);
        }
        if(shareMenuIcon > 0){
            titleBarOptions.g(shareMenuIcon);
        }
        titleBarOptions.j(iconMagnifier);
        return titleBarOptions;
    }

    private void setStatusBarColor2(int color) {
        Activity activity = getActivity();
        // getActivity() is null while the fragment is detached; the color change is then ignored.
        if (activity != null) {
            Window window = activity.getWindow();
            window.setStatusBarColor(color);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!shouldSaveWebState(a.k(), outState)) {
            // Removing this key from the bundle discards the saved WebView Chromium state.
            outState.remove("WEBVIEW_CHROMIUM_STATE");
        }
    }

    public WebView getWebView() {
        return a.k();
    }

    /**
     * A true result keeps the WebView state. With no IWebQueryFetcher service the answer is true;
     * otherwise shouldIntercept decides.
     */
    private boolean shouldSaveWebState(WebView webView, Bundle bundle) {
        IWebQueryFetcher fetcher = ServiceLoaderUtil.getService(IWebQueryFetcher.class, "");
        if (fetcher == null) {
            return true;
        }
        return fetcher.shouldIntercept(webView, bundle);
    }
}
