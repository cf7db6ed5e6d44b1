package com.dianping.video.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.View;

import com.dianping.video.videofilter.gpuimage.Rotation;

import javax.microedition.khronos.opengles.GL10;

/**
 * Plain stand-in for the GL camera preview base (a renderer, not rebuilt): it gives the camera a
 * surface texture once the view is attached (then onSurfaceInit), and again on resume after a
 * pause; it keeps the rotation, flip and surface size, and draws nothing.
 */
public abstract class DPVideoBaseView extends View {
    protected SurfaceTexture surfaceTexture;
    protected Rotation rotation = Rotation.NORMAL;
    protected boolean flipHorizontal;
    protected boolean flipVertical;
    protected int surfaceWidth;
    protected int surfaceHeight;

    public DPVideoBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract int getVideoWidth();

    protected abstract int getVideoHeight();

    /** Called once the preview surface exists. */
    protected void onSurfaceInit() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onResume();
    }

    public void onResume() {
        if (surfaceTexture == null) {
            surfaceTexture = new SurfaceTexture(0);
            surfaceTexture.setDefaultBufferSize(getVideoWidth(), getVideoHeight());
        }
        onSurfaceInit();
    }

    public void onPause() {
    }

    /** Draws one frame of the preview (nothing is drawn here). */
    public void onDrawFrame(GL10 gl) {
    }

    public void setFlip(boolean horizontal, boolean vertical) {
        this.flipHorizontal = horizontal;
        this.flipVertical = vertical;
    }

    public void setSurfaceSizeDefault(int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        if (surfaceTexture != null) {
            surfaceTexture.setDefaultBufferSize(width, height);
        }
    }
}
