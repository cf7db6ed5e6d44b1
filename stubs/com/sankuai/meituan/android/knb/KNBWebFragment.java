// Stand-in for the KNB container's web page fragment (a host that is not rebuilt): shows the title bar the app set up
// (its background colour applied) above a WebView that loads the "url" argument when the whitelist (w) allows its
// scheme. Activity results and the close reach the page's JS handlers; g() is the back key (WebView history, else
// the Activity closes). The page's bridge is the KnbPage in field a. Each resource request of the WebView goes to
// the container's plugins (KnbPage.plugins()); without an answer the WebView loads it from the network.
package com.sankuai.meituan.android.knb;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.dianping.titans.ui.e_2;

public class KNBWebFragment extends Fragment {
    protected KnbPage a;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a = new KnbPage(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        e_2 options = a.titleBarOptions();
        if (options != null && options.titleBar != null) {
            if (options.backgroundColor != -1) {
                options.titleBar.setBackgroundColor(options.backgroundColor);
            }
            root.addView(options.titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        WebView webView = new WebView(getActivity());
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        a.setWebView(webView);
        final String url = getArguments() == null ? null : getArguments().getString("url");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return a.plugins().shouldInterceptRequest(url, request);
            }
        });
        if (url != null && allowed(url)) {
            webView.loadUrl(url);
        }
        return root;
    }

    private static boolean allowed(String url) {
        w.d_2 whitelist = w.whitelist();
        String scheme = Uri.parse(url).getScheme();
        return whitelist == null || (scheme != null && whitelist.c().contains(scheme));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        a.jsHost().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        a.jsHost().onDestroy();
    }

    /** The back key. */
    public void g() {
        WebView webView = a.k();
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
