/*
 * Builds the URL for a web page and hosts a WebFragment that shows it. The URL comes from the
 * `extra_url` extra, or else from the `url` query parameter of the intent's data URI. Each
 * tracking, identity and account parameter the URL lacks is then filled in, and the result goes to
 * the fragment's arguments under `url`. Back presses and activity results are handed to the
 * fragment. When no URL can be found, finish() is called, but onCreate still installs the fragment
 * with whatever arguments were gathered.
 */
package com.meituan.grocery.logistics.web.container;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.meituan.grocery.logistics.base.config.AppBuildConfig;
import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.jservice.mrn_gray.GetDimIdInterface;
import com.meituan.grocery.logistics.jservice.utils.IApkInfoFetcher;
import com.meituan.grocery.logistics.web.R;
import com.meituan.grocery.logistics.web.adapter.IWebQueryFetcher;
import com.sankuai.meituan.android.knb.util.q;

import java.util.Map;

public class WebActivity extends AppCompatActivity {

    /**
     * Appended as `utm_medium` when the incoming URL has no non-empty value for it.
     */
    public static final String PLATFORM_ANDROID = "android";
    public static final String KEY_UTM_MEDIUM = "utm_medium";
    //联盟标识

    public static final String UNION_APP_TAG = "union";
    private static final String KEY_APP_TAG = "app_tag";
    public static final String EXTRA_URL = "extra_url";
    public static final String KEY_VERSION_NAME = "version_name";
    public static final String KEY_UTM_TERM = "utm_term";
    public static final String KEY_UUID = "uuid";
    public static final String KEY_XUUID = "xuuid";
    private static final String KEY_UTM_SOURCE = "utm_source";
    private static final String KEY_CI = "ci";
    private static final String KEY_UTM_CAMPAIGN = "utm_campaign";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_REQ_TRACE_ID = "__reqTraceID";
    private static final String KEY_MSID = "msid";
    private static final String KEY_TOKEN="token";


    public static final String LOG_TAG = "WebActivity";
    private static final String KEY_USER_ID = "userid";
    private static final String KEY_POI_ID = "poiid";
    /**
     * Set in onCreate before any other callback here reads it; onActivityResult still checks it
     * for null.
     */
    private WebFragment webFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the `fragment_stub` container that the transaction below
        // replaces.
        setContentView(R.layout.activity_logistics_web);
        // Whatever buildLaunchArguments returns becomes the fragment's arguments, even after it
        // has called finish().
        webFragment = (WebFragment) WebFragment.instantiate(this, WebFragment.class.getName(),
                buildLaunchArguments());

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_stub, webFragment)
                .commit();
    }

    /**
     * Each default is appended only when the original query lacks the key or has it empty, so
     * values supplied by the caller win. For example, a query of `?uuid=abc` keeps `uuid=abc`, and
     * `utm_medium=android` is added after it.
     */
    private Bundle buildLaunchArguments() {
        Bundle arguments = new Bundle();
        Intent intent = getIntent();
        // With neither extras nor data, the else branch finishes the activity and returns an empty
        // bundle.
        if (intent != null && (intent.getExtras() != null || intent.getData() != null)) {
            if (intent.getExtras() != null) {
                // Extras are copied first so they travel with the fragment arguments; the later
                // put of `url` overwrites any extra with that name.
                arguments.putAll(intent.getExtras());
            }

            String originUrl = intent.getStringExtra(EXTRA_URL);

            // The extra takes precedence; the data URI is read only when the extra is null or
            // empty.
            if (TextUtils.isEmpty(originUrl)) {
                Uri stageUri = intent.getData();
                if (stageUri == null) {
                    finish();
                    return arguments;
                }
                // getQueryParameter returns the decoded value, so the target URL must be
                // percent-encoded inside the data URI.
                originUrl = stageUri.getQueryParameter("url");
                q.a(stageUri, arguments);
            }

            AppLogger.info(LOG_TAG, "origin url:" + originUrl);

            // Without a url there is nothing to load
            if (originUrl == null) {
                // finish() does not stop onCreate, so the fragment is still created, with
                // arguments that lack `url`; an empty-string url from the data URI passes this
                // check.
                finish();
                return arguments;
            }

            // Every presence check below reads this parsed original, not the builder.
            Uri uri = Uri.parse(originUrl);
            Uri.Builder uriBuilder = uri.buildUpon();
            if (TextUtils.isEmpty(uri.getQueryParameter(KEY_UTM_MEDIUM))) {
                uriBuilder.appendQueryParameter(KEY_UTM_MEDIUM, PLATFORM_ANDROID);
            }
            if (TextUtils.isEmpty(uri.getQueryParameter(KEY_UUID))) {
                // Both the uuid and the xuuid come from the service-located uuid fetcher.
                uriBuilder.appendQueryParameter(KEY_UUID, ServiceLoaderUtil.getUuidFetcher().getUuid(this));
            }

            if (TextUtils.isEmpty(uri.getQueryParameter(KEY_XUUID))) {
                uriBuilder.appendQueryParameter(KEY_XUUID, ServiceLoaderUtil.getUuidFetcher().getUnionId(this));
            }
            if (TextUtils.isEmpty(uri.getQueryParameter(KEY_UTM_TERM))) {
                uriBuilder.appendQueryParameter(KEY_UTM_TERM, AppContext.getApplication().getPackageName());
            }
            if (TextUtils.isEmpty(uri.getQueryParameter(KEY_VERSION_NAME))) {
                uriBuilder.appendQueryParameter(KEY_VERSION_NAME, AppBuildConfig.getVersionName());
            }
            // Uid and token are read once, before the checks; the token is reused below to mask
            // the log line.
            String userId = ServiceLoaderUtil.getAccount().getUid();
            String token=ServiceLoaderUtil.getAccount().getToken();
            if (TextUtils.isEmpty(uri.getQueryParameter(KEY_USER_ID))) {
                uriBuilder.appendQueryParameter(KEY_USER_ID, userId);
            }
            if (TextUtils.isEmpty(uri.getQueryParameter(KEY_TOKEN))) {
                uriBuilder.appendQueryParameter(KEY_TOKEN, token);
            }
            // Fetcher-supplied parameters, or the fallback `poiid`, land between `token` and
            // `app_tag` in the query.
            appendFetcherParams(uriBuilder, uri);
            if (TextUtils.isEmpty(uri.getQueryParameter(KEY_APP_TAG))) {
                uriBuilder.appendQueryParameter(KEY_APP_TAG, UNION_APP_TAG);
            }

            IApkInfoFetcher fetcher = ServiceLoaderUtil.getService(IApkInfoFetcher.class, "apk-fetcher");
            // Without the `apk-fetcher` service, `utm_source` gets an empty value.
            String apkSource = fetcher == null?"":fetcher.getChannel();
            if(TextUtils.isEmpty(uri.getQueryParameter(KEY_UTM_SOURCE))){
                uriBuilder.appendQueryParameter(KEY_UTM_SOURCE, apkSource);
            }
            if (TextUtils.isEmpty(uri.getQueryParameter(KEY_CI))) {
                uriBuilder.appendQueryParameter(KEY_CI, "-1");
            }
            if (TextUtils.isEmpty(uri.getQueryParameter(KEY_UTM_CAMPAIGN))) {
                // `utm_campaign`, `msid` and `__reqTraceID` are appended with empty values, so the
                // key appears as `key=` in the query.
                uriBuilder.appendQueryParameter(KEY_UTM_CAMPAIGN, "");
            }
            if (TextUtils.isEmpty(uri.getQueryParameter(KEY_MSID))) {
                uriBuilder.appendQueryParameter(KEY_MSID, "");
            }
            if (TextUtils.isEmpty(uri.getQueryParameter(KEY_LANGUAGE))) {
                // `language` defaults to `cn` when absent.
                uriBuilder.appendQueryParameter(KEY_LANGUAGE, "cn");
            }
            if (TextUtils.isEmpty(uri.getQueryParameter(KEY_REQ_TRACE_ID))) {
                uriBuilder.appendQueryParameter(KEY_REQ_TRACE_ID, "");
            }
            String parameterizedUrl = uriBuilder.toString();
            // Keep the account token out of the log
            String loggedUrl = TextUtils.isEmpty(token)
                    ? parameterizedUrl : parameterizedUrl.replace(Uri.encode(token), "***");
            AppLogger.info(LOG_TAG, "parameterized url:" + loggedUrl);

            // Replaces any `url` extra copied in from the intent.
            arguments.putString("url", parameterizedUrl);
        } else {
            finish();
        }
        return arguments;
    }

    /**
     * When an IWebQueryFetcher service exists, each of its header entries with a non-empty value
     * is appended if the original URL lacks that key; `poiid` is then not added here. Without that
     * service, only `poiid` is appended: the dim id, or "" when GetDimIdInterface is absent. For
     * example, headers {a:"1", b:""} on a URL that already has `a=9` add nothing.
     */
    private void appendFetcherParams(Uri.Builder uriBuilder, Uri uri) {
        IWebQueryFetcher fetcher = ServiceLoaderUtil.getService(IWebQueryFetcher.class, "");
        if (fetcher != null) {
            Map<String, String> webQuery = fetcher.getHeaders();
            if (webQuery != null) {
                // Parameters are appended in the map's iteration order.
                for (String key : webQuery.keySet()) {
                    String value = webQuery.get(key);
                    if (!TextUtils.isEmpty(value) && TextUtils.isEmpty(uri.getQueryParameter(key))) {
                        uriBuilder.appendQueryParameter(key, value);
                    }
                }
            }
        } else {
            String poiId = "";
            GetDimIdInterface getDimIdInterface = ServiceLoaderUtil.getService(GetDimIdInterface.class,"");
            if (getDimIdInterface != null){
                poiId = getDimIdInterface.getDimId();
            }
            if (TextUtils.isEmpty(uri.getQueryParameter(KEY_POI_ID))) {
                uriBuilder.appendQueryParameter(KEY_POI_ID, poiId);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so whether the activity closes depends entirely on
        // the fragment.
        webFragment.g();
    }

    public WebView getWebView() {
        // Valid only after onCreate has created the fragment.
        return webFragment.getWebView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webFragment != null) {
            webFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
