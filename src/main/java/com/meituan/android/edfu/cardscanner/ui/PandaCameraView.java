/*
 * Camera view that subclasses EdfuCameraView only to override a. That method creates one f_2 from
 * the first context passed in, keeps it in its b_2 field, and returns the same cached instance on
 * every later call.
 */
package com.meituan.android.edfu.cardscanner.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.meituan.android.edfu.edfucamera.cameraview.EdfuCameraView;
import com.meituan.android.edfu.edfupreviewer.a.b_2;
import com.meituan.android.edfu.edfupreviewer.surface.f_2;

public class PandaCameraView extends EdfuCameraView {

    private b_2 previewer;

    public PandaCameraView(Context context) {
        this(context, null);
    }

    public PandaCameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PandaCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public b_2 a(Context context) {
        if (previewer == null) {
            previewer = new f_2(context);
        }
        return previewer;
    }
}
