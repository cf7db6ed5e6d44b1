/*
 * Fills the screen with a WebView that loads the URL given to start and shows the given title. The
 * caller gets the result under its own request code.
 */
package com.meituan.ssologin.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows a login or help page of the SSO server.
 */
public class WebViewActivity extends Activity {
    static final String KEY_URL = "key_url";
    static final String KEY_TITLE = "key_title";

    /**
     * The from argument is not put into the intent.
     */
    public static void start(Activity activity, String url, int requestCode, String title, String from) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, title);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        setTitle(getIntent().getStringExtra(KEY_TITLE));
        String url = getIntent().getStringExtra(KEY_URL);
        // Without a URL extra the page stays blank and only the title is set.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
