package com.meituan.android.aiot.player.hikplayer.video.view.window;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * The texture the recorder stream is drawn on. A capture is taken at the stream's resolution
 * (captureWidth x captureHeight, set before each stream starts).
 */
public class PlayTextureView extends TextureView {
    public static int captureWidth = 1920;
    public static int captureHeight = 1080;

    private PlaySurfaceView.ZoomListener zoomListener;
    private PlaySurfaceView.ScaleListener scaleListener;

    public PlayTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The current frame, or null while no frame is there. */
    public Bitmap getVideoBitmap() {
        return isAvailable() ? getBitmap(captureWidth, captureHeight) : null;
    }

    public void setOnZoomListener(PlaySurfaceView.ZoomListener listener) {
        zoomListener = listener;
    }

    public void setOnZoomScaleListener(PlaySurfaceView.ScaleListener listener) {
        scaleListener = listener;
    }
}
