/*
 * Bundles a view, the BaseFragment tied to it and a string tag, plus a shown flag that starts
 * false.
 */
package com.sankuai.android.spawn.base;

import android.view.View;

public class ViewFragmentHolder {
    private View view;
    private BaseFragment fragment;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public BaseFragment getFragment() {
        return fragment;
    }

    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    private String tag;

    public boolean isShown() {
        return isShown;
    }

    /**
     * The flag only moves to true here; nothing in this class resets it.
     */
    public void markShown() {
        this.isShown = true;
    }

    private boolean isShown;

    public ViewFragmentHolder(View view, BaseFragment fragment, String tag) {
        this.view = view;
        this.fragment = fragment;
        this.tag = tag;
    }
}
