/*
 * Declares what a player needs from its render surface: the video's display mode, rotation and
 * size, the display size and opacity, render listeners, a frame snapshot as a Bitmap, and the
 * Android View to place in a layout.
 */
package com.meituan.android.mtplayer.video;

import android.graphics.Bitmap;
import android.view.View;

/**
 * The surface a player renders into.
 */
public interface IVideoView {
    void setVideoDisplayMode(int videoDisplayMode);

    void setVideoRotation(int videoRotation);

    void setVideoSize(int videoWidth, int videoHeight);

    /**
     * A listener added here is detached again with removeRenderListener.
     */
    void addRenderListener(RenderListener listener);

    boolean isAvailable();

    void setDisplaySize(int width, int height);

    void removeRenderListener(RenderListener listener);

    Bitmap getVideoBitmap();

    View getView();

    void setDisplayOpaque(boolean opaque);
}
