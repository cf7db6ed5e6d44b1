/*
 * Shows a policy page in a full-screen WebView. The URL comes from the EXTRA_URL extra or, failing
 * that, from the url query parameter of the intent data. Every link the page follows loads in the
 * same WebView, and the back key walks that WebView history before leaving the activity.
 */
package com.meituan.android.grocery.gms.policy;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meituan.android.grocery.gms.R;
import com.meituan.grocery.logistics.base.log.AppLogger;

/**
 * 用户协议等H5的Activity容器
 */
public class PolicyWebActivity extends AppCompatActivity {
    private static final String LOG_TAG = "PolicyWebActivity";

    public static final String EXTRA_URL = "extra_url";

    private WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.info(LOG_TAG, "PolicyWebActivity create");
        setContentView(R.layout.activity_logistics_policy_web);
        webView = findViewById(R.id.fragment_policy_web);

        // 重定向
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the URL here keeps every navigation inside this
                // WebView instead of handing it to another app.
                webView.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(getPolicyUrl());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity only once the WebView has no history left to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 获取协议链接。从这两种途径获取:
     * <p>
     * 1. EXTRA_URL 的 extra.
     * 2. 在 url(Intent#getData) 的参数 url 中.
     *
     * @return 协议链接, 获取不到时返回空字符串或者null
     */
    private String getPolicyUrl() {
        Intent intent = getIntent();
        // With no intent, or with neither extras nor data, the activity is finished and an empty
        // string is returned; onCreate still passes that value to loadUrl.
        if (intent == null || (intent.getExtras() == null && intent.getData() == null)) {
            finish();
            return "";
        }
        String url = intent.getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            Uri uri = intent.getData();
            if (uri == null) {
                finish();
                return "";
            }
            url = uri.getQueryParameter("url");
        }
        AppLogger.info(LOG_TAG, "origin url:" + url);
        return url;
    }
}
