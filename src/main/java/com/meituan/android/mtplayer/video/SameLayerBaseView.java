/*
 * Gives a plain View a do-nothing IVideoView implementation for subclasses to override as needed.
 * Display, size, rotation and listener calls are ignored, the view reports itself as unavailable,
 * and it has no bitmap.
 */
package com.meituan.android.mtplayer.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

abstract class SameLayerBaseView extends View implements IVideoView {
    public SameLayerBaseView(Context context) {
        super(context);
    }

    public SameLayerBaseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SameLayerBaseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Measurement and layout only delegate to View, which leaves subclasses one place to hook
     * sizing.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(l, t, r, b);
    }

    @Override
    public void setVideoDisplayMode(int videoDisplayMode) {

    }

    @Override
    public void setVideoRotation(int videoRotation) {

    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {

    }

    @Override
    public void addRenderListener(RenderListener listener) {

    }

    /**
     * Returns false unless a subclass overrides it. Listeners passed to addRenderListener are not
     * stored, so this base never notifies any.
     */
    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public void setDisplaySize(int width, int height) {

    }

    @Override
    public void removeRenderListener(RenderListener listener) {

    }

    @Override
    public Bitmap getVideoBitmap() {
        return null;
    }

    /**
     * Returns this instance, so the IVideoView and the View placed in a layout are the same
     * object.
     */
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setDisplayOpaque(boolean opaque) {
    }
}
