// Stand-in for the MRN container's page Fragment (host, not rebuilt; no JS engine runs): its URL comes from the
// "mrn_arg" argument; it shows a plain root view that names the bundle and component it would load.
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
import com.meituan.android.mrn.router.d_2;

public class MRNBaseFragment extends Fragment {
    private ReactRootView mReactRootView;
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
