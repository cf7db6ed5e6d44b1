/*
 * The page is a single WebView. onUrl checks both the starting url and each later navigation, and
 * the caller receives the token in onActivityResult under REQUEST_CODE.
 */
package com.meituan.ssologin.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A channel's web login. When the page navigates to a url with a "token" parameter, the token is
 * returned (extra "token") and the page closes.
 */
public class CommonWebViewActivity extends Activity {
    public static final int REQUEST_CODE = 102;

    public static void start(Activity activity, String url) {
        // start also asks for a result, so a token always has somewhere to go.
        startForResult(activity, url);
    }

    public static void startForResult(Activity activity, String url) {
        activity.startActivityForResult(new Intent(activity, CommonWebViewActivity.class).putExtra("url", url), REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading a url whose token has been taken.
                return onUrl(url);
            }
        });
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        // loadUrl does not pass through shouldOverrideUrlLoading, so the starting url is checked
        // here first.
        if (url != null && !onUrl(url)) {
            webView.loadUrl(url);
        }
    }

    boolean onUrl(String url) {
        String token = Uri.parse(url).getQueryParameter("token");
        // A url ending in ?token= with no value counts as having no token and loads normally.
        if (token == null || token.isEmpty()) {
            return false;
        }
        setResult(RESULT_OK, new Intent().putExtra("token", token));
        finish();
        return true;
    }
}
