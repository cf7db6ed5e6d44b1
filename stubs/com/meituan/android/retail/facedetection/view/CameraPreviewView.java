/*
 * A SurfaceView subclass adding no behaviour of its own.
 */
package com.meituan.android.retail.facedetection.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Stand-in for the retail face-detection SDK's preview surface.
 */
public class CameraPreviewView extends SurfaceView {
    public CameraPreviewView(Context context) {
        super(context);
    }

    public CameraPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
