/*
 * Turns a view click into a call to onErrorActionClick on the InfoErrorFragment it was created
 * with. The ErrorCallback captured at creation is passed along with the clicked view, so the
 * fragment learns which error action to run.
 */
package com.meituan.android.yoda.fragment;

import android.view.View;

final class InfoErrorClickListener implements View.OnClickListener {
    private final com.meituan.android.yoda.interfaces.ErrorCallback callback;
    private final InfoErrorFragment fragment;

    private InfoErrorClickListener(InfoErrorFragment infoErrorFragment, com.meituan.android.yoda.interfaces.ErrorCallback errorCallback) {
        this.fragment = infoErrorFragment;
        this.callback = errorCallback;
    }

    /**
     * The constructor is private, so this factory is the only way to build one. Both references
     * are stored as given, with no null check.
     */
    public static View.OnClickListener create(InfoErrorFragment infoErrorFragment, com.meituan.android.yoda.interfaces.ErrorCallback errorCallback) {
        return new InfoErrorClickListener(infoErrorFragment, errorCallback);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.fragment.onErrorActionClick(this.callback, view);
    }
}
