/*
 * Holds one EGL surface, either tied to a window or offscreen, created and used through the
 * McManager passed in. Only one surface may exist at a time: a create call throws until
 * releaseSurface resets it. Offscreen sizes are stored, while a window surface's size is asked of
 * EGL on every call.
 */
package com.dianping.video.gles;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.util.Log;

/**
 * common class for surfaces.
 * egl环境里的surface,支持窗口surface和离屏surface。
 */
public class EglSurfaceBase {
    protected static final String TAG = "EglSurfaceBase";

    protected McManager encoder;

    /**
     * EGL_NO_SURFACE means no surface exists; both create methods check it.
     */
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

    // Width and height of the Surface.
    private int surfaceWidth = -1;
    /**
     * -1 marks a size not known here, which makes the getters query EGL.
     */
    private int surfaceHeight = -1;

    protected EglSurfaceBase(McManager eglCore) {
        this.encoder = eglCore;
    }

    /**
     * 创建显示到窗口上的surface
     */
    public void createWindowSurface(Object surface) {
        if (eglSurface != EGL14.EGL_NO_SURFACE) {
            throw new IllegalStateException("surface already created");
        }
        // The size is not stored for a window surface, so the getters ask EGL each time.
        eglSurface = encoder.createWindowSurface(surface);

    }

    /**
     * 创建后台用的surface
     */
    public void createOffscreenSurface(int width, int height) {
        if (eglSurface != EGL14.EGL_NO_SURFACE) {
            throw new IllegalStateException("surface already created");
        }
        eglSurface = encoder.createOffscreenSurface(width, height);
        surfaceWidth = width;
        surfaceHeight = height;
    }

    /**
     * 返回当前储存数据的缓存的宽；
     */
    public int getSurfaceWidth() {
        if (surfaceWidth < 0) {
            return encoder.querySurface(eglSurface, EGL14.EGL_WIDTH);
        } else {
            return surfaceWidth;
        }
    }

    /**
     * 返回当前储存数据的缓存的高；
     */
    public int getSurfaceHeight() {
        if (surfaceHeight < 0) {
            return encoder.querySurface(eglSurface, EGL14.EGL_HEIGHT);
        } else {
            return surfaceHeight;
        }
    }

    /**
     * Releases surface.
     */
    public void releaseSurface() {
        encoder.releaseSurface(eglSurface);
        eglSurface = EGL14.EGL_NO_SURFACE;
        // Resetting the fields lets a new surface be created afterwards.
        surfaceWidth = surfaceHeight = -1;
    }

    public void makeCurrent() {
        encoder.makeCurrent(eglSurface);
    }

    public boolean swapBuffers2() {
        boolean result = encoder.swapBuffers(eglSurface);
        // A failure is logged and returned, not thrown.
        if (!result) {
            Log.d(TAG, "WARNING: swapBuffers() failed");
        }
        return result;
    }

    /**
     * sets the presentation time stamp.
     */
    public void setPresentationTime(long nsecs) {
        // The time is given in nanoseconds.
        encoder.setPresentationTime(eglSurface, nsecs);
    }
}
