package com.meituan.android.mrn.module.msi.msiviews;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The React view that holds the view MSI made for a native component; the MSI view fills it.
 */
public class MSIViewContainer extends FrameLayout {
    public MSIViewContainer(Context context) {
        super(context);
    }

    public void addMsiView(View msiView) {
        addView(msiView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** React dropped the view: the MSI view goes with it. */
    public void release() {
        removeAllViews();
    }
}
