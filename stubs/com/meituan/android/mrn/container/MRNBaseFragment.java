// Stand-in for the MRN container's page Fragment (host, not rebuilt; no JS engine runs): its URL comes from the
// "mrn_arg" argument; it shows a plain root view that names the bundle and component it would load. Once its view is
// made it tells its lifecycle listeners that the page loaded (or failed to, when the URL names no bundle); a page
// view may intercept its close (ContainerCloseUtil closes it by its root tag).
package com.meituan.android.mrn.container;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.MRNRootView;
import com.facebook.react.ReactRootView;
import com.meituan.android.mrn.component.pageview.PageViewFragmentCallback;
import com.meituan.android.mrn.event.KeyEventData;
import com.meituan.android.mrn.event.MRNContainerLifecycle;
import com.meituan.android.mrn.event.listener.MRNLifecycleListener;
import com.meituan.android.mrn.router.d_2;
import com.sankuai.meituan.android.knb.listener.OnCloseInterceptListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MRNBaseFragment extends Fragment implements PageViewFragmentCallback {
    private ReactRootView mReactRootView;
    private final List<MRNLifecycleListener> lifecycleListeners = new CopyOnWriteArrayList<>();
    private OnCloseInterceptListener closeInterceptListener;
    /** The page's scene delegate, made when the fragment is created. */
    protected MRNSceneCompatDelegate delegate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate = createDelegate();
        if (savedInstanceState != null) {
            delegate.restoreState(savedInstanceState);
        }
    }

    protected MRNSceneCompatDelegate createDelegate() {
        return new MRNSceneCompatDelegate(getActivity(), this, MRNContainerType.CONTAINER_TYPE_BASE_FRAGMENT);
    }

    public MRNSceneCompatDelegate getSceneDelegate() {
        return delegate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView(getContext());
    }

    protected View createContentView(Context context) {
        d_2 url = new d_2(t());
        mReactRootView = new MRNRootView(context);
        mReactRootView.startReactApplication(null, url.e(), g());
        TextView label = new TextView(context);
        label.setText(MRNBaseActivity.bundleName(t()) + " / " + url.e());
        mReactRootView.addView(label);
        return mReactRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        KeyEventData data = new KeyEventData();
        data.containerId = hashCode();
        MRNContainerLifecycle stage = MRNBaseActivity.bundleName(t()) != null
                ? MRNContainerLifecycle.ON_PAGE_LOAD_SUCCESS : MRNContainerLifecycle.ON_PAGE_LOAD_FAILED;
        for (MRNLifecycleListener listener : lifecycleListeners) {
            listener.onLifecycle(stage, data);
        }
    }

    public void addLifecycleListener(MRNLifecycleListener listener) {
        lifecycleListeners.add(listener);
    }

    @Override
    public void setOnCloseInterceptListener(OnCloseInterceptListener listener) {
        closeInterceptListener = listener;
    }

    /** Closes the page (removes the fragment) unless its close listener intercepts; true when it closed. */
    public boolean close() {
        if (closeInterceptListener != null && closeInterceptListener.onInterceptClose()) {
            return false;
        }
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        return true;
    }

    /** The page URL handed in as the "mrn_arg" argument, or null. */
    public Uri t() {
        Bundle args = getArguments();
        return args == null ? null : (Uri) args.getParcelable("mrn_arg");
    }

    public Bundle g() {
        Bundle args = getArguments();
        return args == null ? null : new Bundle(args);
    }

    public ReactRootView getReactRootView() {
        return mReactRootView;
    }
}
