/*
 * Shows a bare WebView as the whole page and loads the address passed in the fragment arguments,
 * if there is one.
 */
package com.meituan.android.yoda.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * A verification help page: shows the web page named by the argument "wenview_url".
 */
public class SimpleWebViewFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        WebView webView = new WebView(inflater.getContext());
        // The key must match the one FaceDetectionLoginFragment.openHelpPage writes. With no
        // arguments or no key, url stays null and the page is left blank.
        String url = getArguments() == null ? null : getArguments().getString("wenview_url");
        if (url != null) {
            webView.loadUrl(url);
        }
        return webView;
    }
}
