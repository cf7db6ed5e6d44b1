/*
 * One pre-draw listener drives both the throttling and the blur; it is registered while the view
 * is attached and removed on detach or destroy. blur renders the source into a fresh downsampled
 * bitmap, blurs it in place and swaps it in, recycling the old bitmap. During the render, the
 * blurring flag makes this view's own onDraw skip. onDraw stretches the latest bitmap over the
 * view and lays the overlay colour on top. Radius, colour and resume redraw at once; the other
 * setters take effect at the next pre-draw.
 */
package com.meituan.android.mrn.component.realtimeblurview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.IllegalViewOperationException;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * Live blur of another view: before each frame (at most once every frameTime ms, unless paused) the blurred view
 * (the view of the React tag viewRef, else the window's root) is drawn into a bitmap made smaller by the downsample
 * factor, box-blurred with the radius and drawn scaled up under the overlay colour. The first blur tells JS
 * onBlurReady.
 */
public class RealTimeBlurView extends View {
    private int blurRadius = RealTimeBlurViewManager.DEFAULT_RADIUS;
    private int downsampleFactor = RealTimeBlurViewManager.DEFAULT_SAMPLING;
    private int overlayColor = RealTimeBlurViewManager.DEFAULT_OVERLAY_COLOR;
    private int blurredViewId = View.NO_ID;
    /**
     * The default is 0, which lets every pre-draw blur.
     */
    private int frameTime;
    private boolean paused;
    private boolean blurring;
    /**
     * Set once, so onBlurReady is sent at most once per view.
     */
    private boolean readyReported;
    /**
     * 0 means no blur has run yet, so the first pre-draw blurs regardless of frameTime.
     */
    private long lastBlurTime;
    private Bitmap blurredBitmap;
    private final Rect dst = new Rect();

    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            long now = SystemClock.uptimeMillis();
            // For example, with frameTime 100 and the last blur at 1000 ms, a pre-draw at 1050
            // skips and one at 1100 blurs.
            if (!paused && (lastBlurTime == 0 || now - lastBlurTime >= frameTime)) {
                blur(now);
            }
            // Always returns true, so the frame still draws when no blur ran.
            return true;
        }
    };

    public RealTimeBlurView(Context context) {
        super(context);
    }

    public void setBlurRadius(int radius) {
        // A negative radius becomes 0, but blur still passes at least 1 to boxBlur.
        blurRadius = Math.max(0, radius);
        invalidate();
    }

    public void setOverlayColor(int color) {
        overlayColor = color;
        invalidate();
    }

    public void setDownsampleFactor(int factor) {
        // Kept at least 1, so the divisions and the canvas scale in blur stay defined.
        downsampleFactor = Math.max(1, factor);
    }

    public void setBlurredViewId(int viewId) {
        blurredViewId = viewId;
    }

    public void setFrameTime(int frameTime) {
        this.frameTime = Math.max(0, frameTime);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        invalidate();
    }

    public void destroy() {
        // Drops both the listener and the bitmap; a later attach registers the listener again.
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        if (blurredBitmap != null) {
            blurredBitmap.recycle();
            blurredBitmap = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        super.onDetachedFromWindow();
    }

    private View findBlurredView() {
        // With no id set, or outside a React context, the window's root view is blurred.
        if (blurredViewId != View.NO_ID && getContext() instanceof ReactContext) {
            UIManagerModule uiManager = ((ReactContext) getContext()).getNativeModule(UIManagerModule.class);
            try {
                return uiManager == null ? null : uiManager.getNativeViewHierarchyManager().resolveView(blurredViewId);
            } catch (IllegalViewOperationException e) {
                // An unknown tag gives null, so blur skips this frame instead of throwing.
                return null;
            }
        }
        return getRootView();
    }

    private void blur(long now) {
        View source = findBlurredView();
        // A missing or zero-sized source is skipped, and lastBlurTime is left unchanged, so the
        // next pre-draw tries again.
        if (source == null || source.getWidth() == 0 || source.getHeight() == 0) {
            return;
        }
        // For example, a 1080x1920 source with factor 4 gives a 270x480 bitmap, and the 1/4 canvas
        // scale fits the whole source into it.
        int width = Math.max(1, source.getWidth() / downsampleFactor);
        int height = Math.max(1, source.getHeight() / downsampleFactor);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / downsampleFactor, 1f / downsampleFactor);
        // While this is true, onDraw returns early, so this view is not captured inside a source
        // that contains it.
        blurring = true;
        try {
            source.draw(canvas);
        } finally {
            blurring = false;
        }
        // The radius shrinks with the bitmap: radius 10 at factor 4 becomes 2 pixels, and never
        // drops below 1.
        boxBlur(bitmap, Math.max(1, blurRadius / downsampleFactor));
        // The new bitmap is fully built before the old one is recycled and replaced.
        if (blurredBitmap != null) {
            blurredBitmap.recycle();
        }
        blurredBitmap = bitmap;
        lastBlurTime = now;
        invalidate();
        // Sent once, after the first successful blur, with an empty map.
        if (!readyReported && getContext() instanceof ReactContext) {
            readyReported = true;
            ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(getId(),
                    RealTimeBlurViewEventType.BLUR_READY.getJSEventName(), Arguments.createMap());
        }
    }

    /** A horizontal then vertical box blur of the given radius, in place. */
    static void boxBlur(Bitmap bitmap, int radius) {
        // Reads all pixels into an array, blurs the rows into out, then blurs the columns from out
        // back into pixels before writing them to the bitmap.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] out = new int[pixels.length];
        // This pass handles rows: each line has length w, there are h lines, neighbours are 1
        // apart and lines are w apart.
        blurPass(pixels, out, w, h, radius, 1, w);
        // This pass handles columns: each line has length h, there are w lines, neighbours are w
        // apart and lines are 1 apart.
        blurPass(out, pixels, h, w, radius, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /** Averages each pixel with its neighbours along lines of {@code length} pixels, {@code step} apart. */
    private static void blurPass(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the ends of the line, so edge pixels average fewer
                // neighbours; radius 2 at i = 0 uses k = 0..2, so n = 3.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = in[base + k * step];
                    // >>> keeps alpha unsigned, since >> would carry the sign bit into the sum.
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    n++;
                }
                // Each channel average is truncated and stays within 0..255, so the shifted
                // channels never overlap.
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (blurring) {
            return;
        }
        if (blurredBitmap != null) {
            // The small bitmap is stretched over the whole view.
            dst.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(blurredBitmap, null, dst, null);
        }
        // Also drawn before the first blur, so until then the view shows only the overlay colour.
        canvas.drawColor(overlayColor);
    }
}
