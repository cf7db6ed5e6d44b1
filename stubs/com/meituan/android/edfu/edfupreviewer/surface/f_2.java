// Stand-in for the edfu previewer SDK (a camera preview renderer, not rebuilt): the SurfaceView previewer. Nothing is
// drawn on it here: the camera stand-in has no preview stream.
package com.meituan.android.edfu.edfupreviewer.surface;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import com.meituan.android.edfu.edfupreviewer.a.b_2;

public class f_2 implements b_2 {
    private final SurfaceView surface;

    public f_2(Context context) {
        surface = new SurfaceView(context);
    }

    @Override
    public View getView() {
        return surface;
    }
}
