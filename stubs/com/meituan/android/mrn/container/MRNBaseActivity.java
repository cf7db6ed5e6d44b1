// Stand-in for the MRN container's page Activity (host, not rebuilt; no JS engine runs): it reads the bundle and
// component from its URL (mrn_biz, mrn_entry, mrn_component), shows a plain root view that names them under a loading
// cover (until stopLoading), and tells the launcher's ReactApplicationContext when the page resumes, pauses and is
// destroyed (and the MRN event emitter of its Activity results and of its end; the MRN event bus of its resume and
// pause). A page whose URL says
// isTransparent=true is transparent; pages are kept on the MRN page stack (router.ActivityStack).
package com.meituan.android.mrn.container;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.react.MRNRootView;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactApplicationContext;
import com.meituan.android.mrn.config.IMRNConfigProvider;
import com.meituan.android.mrn.R;
import com.meituan.android.mrn.engine.MRNInstance;
import com.meituan.android.mrn.engine.MRNLauncher;
import com.meituan.android.mrn.event.EventBus;
import com.meituan.android.mrn.event.KeyEventData;
import com.meituan.android.mrn.event.MRNContainerLifecycle;
import com.meituan.android.mrn.event.MRNEventEmitter;
import com.meituan.android.mrn.event.listeners.ContainerListener;
import com.meituan.android.mrn.event.listeners.OnActivityResultListener;
import com.meituan.android.mrn.router.AccessLogEntry;
import com.meituan.android.mrn.router.ActivityStack;
import com.meituan.android.mrn.router.ByteToHexTransform;
import com.meituan.android.mrn.router.d_2;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public class MRNBaseActivity extends FragmentActivity implements MRNContainer {
    private Uri mUri;
    private d_2 mUrl;
    private ReactRootView mReactRootView;
    private Map<String, String> mBundleParams;
    private View mLoadingView;
    private View mCoverView;
    /** The page's scene delegate (made by createDelegate before the page is built). */
    protected MRNSceneCompatDelegate delegate;
    /** The page's root: the content view with the loading cover above it. */
    protected ViewGroup rootView;
    /** The React root (or the host's custom content view). */
    protected View contentView;
    protected boolean transparentMode;
    /** Where finishing work is handed when the host gives an executor; null: it runs at once. */
    protected Executor postExecutor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The page URL is read before super.onCreate, so the app's lifecycle callbacks see the bundle.
        mUri = getIntent() == null ? null : getIntent().getData();
        mUrl = new d_2(mUri);
        delegate = createDelegate();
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
        transparentMode = mUri != null && !mUri.isOpaque() && "true".equals(mUri.getQueryParameter("isTransparent"));
        ActivityStack.getInstance().push(this);
        com.meituan.android.mrn.event.MRNListenerBus.post(com.meituan.android.mrn.utils.event.MRNEventListener.PAGE_CREATED, this);
        rootView = new FrameLayout(this);
        contentView = createContentView(this);
        rootView.addView(contentView);
        rootView.addView(getCoverView());
        setContentView(rootView);
    }

    protected MRNSceneCompatDelegate createDelegate() {
        return new MRNSceneCompatDelegate(this, this, MRNContainerType.CONTAINER_TYPE_BASE_ACTIVITY);
    }

    public MRNSceneCompatDelegate getSceneDelegate() {
        return delegate;
    }

    /** The cover shown over the page while it loads: the loading text and the loading view. */
    protected View getCoverView() {
        if (mCoverView == null) {
            LinearLayout cover = new LinearLayout(this);
            cover.setOrientation(LinearLayout.VERTICAL);
            cover.setGravity(Gravity.CENTER);
            cover.setBackgroundColor(Color.WHITE);
            TextView text = new TextView(this);
            text.setId(R.id.mrn_loading_text);
            text.setText(R.string.mrn_loading_text);
            cover.addView(text);
            cover.addView(getLoadingView());
            mCoverView = cover;
        }
        return mCoverView;
    }

    @Override
    public void stopLoading() {
        getCoverView().setVisibility(View.GONE);
    }

    /** Whether the page draws no status bar of its own (a fullscreen page). */
    protected boolean isStatusBarDisabled() {
        return (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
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

    /** The engine instance of this page: its bundle. */
    public MRNInstance getMRNInstance() {
        return new MRNInstance(getBundleName());
    }

    public ReactRootView getReactRootView() {
        return mReactRootView;
    }

    private static ReactApplicationContext reactContext() {
        MRNLauncher launcher = MRNLauncher.getLauncher();
        return launcher == null ? null : launcher.getReactContext();
    }

    /** The React instance the page's bundle runs in: the launcher's (its React context). */
    public MRNLauncher getReactInstanceManager() {
        return MRNLauncher.getLauncher();
    }

    private void postLifecycle(MRNContainerLifecycle lifecycle) {
        KeyEventData data = new KeyEventData();
        data.containerId = hashCode();
        EventBus.getInstance().post(lifecycle, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReactApplicationContext context = reactContext();
        if (context != null) {
            context.onHostResume(this);
        }
        postLifecycle(MRNContainerLifecycle.ON_CONTAINER_RESUME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ReactApplicationContext context = reactContext();
        if (context != null) {
            context.onHostPause();
        }
        postLifecycle(MRNContainerLifecycle.ON_CONTAINER_PAUSE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
        ReactApplicationContext context = reactContext();
        if (context != null) {
            MRNEventEmitter.INSTANCE.emit(MRNEventEmitter.buildEventKey(context, MRNEventEmitter.CONTAINER_LISTENER),
                    new ContainerListener.ContainerEvent(this));
        }
        if (context != null && context.getCurrentActivity() == this) {
            context.onHostDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ReactApplicationContext context = reactContext();
        if (context != null) {
            MRNEventEmitter.INSTANCE.emit(MRNEventEmitter.buildEventKey(context, MRNEventEmitter.ACTIVITY_RESULT_LISTENER),
                    new OnActivityResultListener.ActivityResultEvent(this, requestCode, resultCode, data));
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
