/*
 * Fragment form of the standard container. It builds a scene delegate typed
 * CONTAINER_TYPE_STANDARD_FRAGMENT that carries any originalFragment argument. It notifies the
 * delegate after start, saves delegate state after the base class, and uses the configured custom
 * content view when the flag allows. New intents reach the delegate only through forwardNewIntent.
 */
package com.meituan.android.mrn.container;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.android.mrn.config.ConfigManager;
import com.meituan.android.mrn.config.horn.HornFlags;

public class MRNStandardFragment extends MRNBaseFragment {

    private static final String TAG = "MRNStandardFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected MRNSceneCompatDelegate createDelegate() {
        MRNSceneCompatDelegate delegate = new MRNSceneCompatDelegate(getActivity(), this, MRNContainerType.CONTAINER_TYPE_STANDARD_FRAGMENT);
        // A missing or empty originalFragment argument leaves the delegate's field unset.
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("originalFragment"))) {
            delegate.originalFragment = getArguments().getString("originalFragment");
        }
        return delegate;
    }

    @Override
    public void onStart() {
        super.onStart();
        delegate.onHostStart();
    }

    @Override
    protected View createContentView(Context context) {
        // 开关打开且配置了自定义View时优先使用
        if (HornFlags.sceneFlags.isCustomViewEnabled() && ConfigManager.getInstance().getCustomContentView() != null) {
            return ConfigManager.getInstance().getCustomContentView();
        }
        return super.createContentView(context);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        delegate.saveState(outState);
    }

    /**
     * 将新的Intent交给delegate处理
     *
     * @param intent 新的Intent
     */
    public void forwardNewIntent(Intent intent) {
        // Fragments get no onNewIntent callback of their own, so the host has to call this to pass
        // new intents on.
        delegate.handleNewIntent(intent);
    }
}
