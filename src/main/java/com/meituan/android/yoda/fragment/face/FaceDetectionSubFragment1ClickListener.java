/*
 * Adapts a View click into a call to FaceDetectionSubFragment1.handleClick, passing the fragment
 * given to create together with the clicked view.
 */
package com.meituan.android.yoda.fragment.face;

import android.view.View;

final class FaceDetectionSubFragment1ClickListener implements View.OnClickListener {
    private final FaceDetectionSubFragment1 fragment;

    private FaceDetectionSubFragment1ClickListener(FaceDetectionSubFragment1 fragment) {
        this.fragment = fragment;
    }

    /**
     * The only way to build one, since the constructor is private.
     */
    public static View.OnClickListener create(FaceDetectionSubFragment1 fragment) {
        return new FaceDetectionSubFragment1ClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        FaceDetectionSubFragment1.handleClick(this.fragment, view);
    }
}
