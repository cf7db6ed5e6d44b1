// Stand-in for the MRN container's page Activity (host, not rebuilt; no JS engine runs): it reads the bundle and
// component from its URL (mrn_biz, mrn_entry, mrn_component), shows a plain root view that names them, and tells the
// launcher's ReactApplicationContext when the page resumes, pauses and is destroyed.
package com.meituan.android.mrn.container;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.facebook.react.MRNRootView;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactApplicationContext;
import com.meituan.android.mrn.config.IMRNConfigProvider;
import com.meituan.android.mrn.engine.MRNLauncher;
import com.meituan.android.mrn.router.AccessLogEntry;
import com.meituan.android.mrn.router.ByteToHexTransform;
import com.meituan.android.mrn.router.d_2;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;
import java.util.Map;

public class MRNBaseActivity extends FragmentActivity {
    private Uri mUri;
    private d_2 mUrl;
    private ReactRootView mReactRootView;
    private Map<String, String> mBundleParams;
    private View mLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The page URL is read before super.onCreate, so the app's lifecycle callbacks see the bundle.
        mUri = getIntent() == null ? null : getIntent().getData();
        mUrl = new d_2(mUri);
        if (getBundleName() != null) {
            ByteToHexTransform.INSTANCE.add(new AccessLogEntry(mUrl.d(), mUrl.e(), String.valueOf(mUri)));
        }
        super.onCreate(savedInstanceState);
        String biz = mUri == null || mUri.isOpaque() ? null : mUri.getQueryParameter("mrn_biz");
        if (biz != null && getBundleName() != null) {
            List<IMRNConfigProvider> providers = ServiceLoader.getServices(IMRNConfigProvider.class, biz);
            if (providers != null && !providers.isEmpty()) {
                // the business's provider is asked with the entry (its computed bundle name), not rn_<biz>_<entry>
                mBundleParams = providers.get(0).getBundleParams(mUrl.d());
            }
        }
        setContentView(createContentView(this));
    }

    protected View createContentView(Context context) {
        mReactRootView = new MRNRootView(context);
        mReactRootView.startReactApplication(null, getMainComponentName(), g());
        TextView label = new TextView(context);
        label.setText(getBundleName() + " / " + getMainComponentName());
        mReactRootView.addView(label);
        return mReactRootView;
    }

    /** The query parameters of the page URL, which JS would get as its initial props. */
    public Bundle g() {
        Bundle bundle = new Bundle();
        Uri uri = mUri;
        if (uri != null && !uri.isOpaque()) {
            for (String key : uri.getQueryParameterNames()) {
                bundle.putString(key, uri.getQueryParameter(key));
            }
        }
        return bundle;
    }

    protected int t() {
        return 0;
    }

    public String getBundleName() {
        return bundleName(mUri);
    }

    public String getMainComponentName() {
        return mUrl == null ? null : mUrl.e();
    }

    /** rn_<biz>_<entry> of the page URL (mrn_biz, mrn_entry), or null when it names no entry. */
    static String bundleName(Uri uri) {
        String entry = new d_2(uri).d();
        return TextUtils.isEmpty(entry) ? null : "rn_" + uri.getQueryParameter("mrn_biz") + "_" + entry;
    }

    /** What the business's IMRNConfigProvider gave for this bundle, or null. */
    public Map<String, String> getBundleParams() {
        return mBundleParams;
    }

    public ReactRootView getReactRootView() {
        return mReactRootView;
    }

    private static ReactApplicationContext reactContext() {
        MRNLauncher launcher = MRNLauncher.getLauncher();
        return launcher == null ? null : launcher.getReactContext();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReactApplicationContext context = reactContext();
        if (context != null) {
            context.onHostResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ReactApplicationContext context = reactContext();
        if (context != null) {
            context.onHostPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ReactApplicationContext context = reactContext();
        if (context != null && context.getCurrentActivity() == this) {
            context.onHostDestroy();
        }
    }

    protected void beforeFinish() {
    }

    /** The page's loading view: with no JS engine to finish the load, it stays shown. */
    protected View getLoadingView() {
        if (mLoadingView == null) {
            mLoadingView = new android.widget.ProgressBar(this);
        }
        return mLoadingView;
    }

    /** Whether back is handed to the page's JS first; the container decides. */
    protected boolean isCustomBackEnabled() {
        return false;
    }
}
