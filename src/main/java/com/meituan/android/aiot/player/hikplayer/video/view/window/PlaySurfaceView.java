/*
 * A SurfaceView whose content the user can pan and pinch-zoom by changing the view's own scale and
 * translation. Touch input is handled only after a zoom listener is set. Each event first goes
 * through double-tap detection, which toggles between scale 1 and MAX_SCALE. Other events drive a
 * drag/zoom state machine that shares touchMode, activePointerId, lastX/lastY, lastSpan and
 * currentScale. Pinching sets currentScale through setScale, and dragging then uses it to bound
 * the translation.
 */
package com.meituan.android.aiot.player.hikplayer.video.view.window;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

public class PlaySurfaceView extends SurfaceView {

    /**
     * Upper bound for both pinch zoom and double-tap zoom; double tap jumps straight to this
     * value.
     */
    public static final int MAX_SCALE = 10;
    private static final int MODE_NONE = 0x0;
    private static final int MODE_DRAG = 0x1;
    private static final int MODE_ZOOM = 0x2;
    private static final int INVALID_POINTER_ID = -1;
    /**
     * Scale gained per pixel of pinch-span change: a span that widens by 100 px adds 0.3 to the
     * scale.
     */
    private static final float ZOOM_STEP = 0.003f;
    /**
     * Maximum movement in pixels, per axis, between down and up for the gesture to still count as
     * a tap.
     */
    private static final int TAP_SLOP = 30;
    private static final int DOUBLE_TAP_DELAY_MS = 300;
    /**
     * Position of the last single-pointer ACTION_DOWN, used by handleTap to measure tap movement.
     */
    private float downX;
    private float downY;


    /**
     * Previous position of the active pointer, used as the origin of each drag step.
     */
    private float lastX = 0, lastY = 0;
    private float lastSpan = 0;
    /**
     * Mirrors the scale last applied through setScale; translateWithinBounds reads it to compute
     * pan limits.
     */
    private float currentScale = 1;

    private int touchMode = MODE_NONE;
    /**
     * Id of the pointer that drags; it survives index changes when other fingers lift.
     */
    private int activePointerId = INVALID_POINTER_ID;

    private ZoomListener zoomListener = null;

    // tap 双击缩放
    private boolean tapEnabled = true;


    /**
     * Creates a 1280x720 ARGB bitmap, draws it onto the locked surface canvas and returns it.
     * Returns null when lockCanvas yields no canvas. The finally block posts the canvas even if
     * drawing throws.
     */
    public Bitmap getVideoBitmap() {
        Canvas c = getHolder().lockCanvas();
        Bitmap bmp = null;
        if (null != c) {
            try {
                bmp = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
                c.drawBitmap(bmp, 0, 0, null);
            } finally {
                getHolder().unlockCanvasAndPost(c);
            }
        }
        return bmp;
    }

    public interface ZoomListener {
        void onZoomChanged(Rect previousGlobalRect, Rect currentGlobalRect);
    }

    private ScaleListener scaleListener;

    public interface ScaleListener {
        void onScaleChanged(float scale);
    }

    public PlaySurfaceView(Context context) {
        this(context, null);
    }

    public PlaySurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlaySurfaceView(
            Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a zoom listener, returning false leaves the event unconsumed, so no pan or zoom
        // happens.
        if (null == this.zoomListener) {
            return false;
        }

        // A completed double tap returns true and skips drag/zoom handling for that event. Every
        // other event, including the first tap's UP, still goes to handleTouch.
        if (!handleTap(event)) {
            handleTouch(event);
        }
        return true;
    }

    private boolean handleTap(MotionEvent event) {
        // Taps are only counted with exactly one pointer down; multi-touch events go straight to
        // handleTouch.
        if (event.getPointerCount() != 1) {
            return false;
        }

        float x;
        float y;

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                x = event.getX(0) - downX;
                y = event.getY(0) - downY;
                if (isWithinTapSlop(x, y)) {
                    // First tap: block further first taps and re-enable after DOUBLE_TAP_DELAY_MS.
                    // A second tap inside that window takes the else branch.
                    if (tapEnabled) {
                        tapEnabled = false;
                        postDelayed(new ResetTapRunnable(), DOUBLE_TAP_DELAY_MS);
                    } else {
                        tapEnabled = true;
                        // Toggles the zoom: from exactly MAX_SCALE it goes back to 1, and from any
                        // other scale it goes to MAX_SCALE. Both paths zero the translation so the
                        // view is recentered.
                        if (currentScale == MAX_SCALE) {
                            if (scaleListener != null){
                                scaleListener.onScaleChanged(1);
                            }
                            setScale(1);
                            setTranslationX(0);
                            setTranslationY(0);
                        }else {
                            if (scaleListener != null){
                                scaleListener.onScaleChanged(MAX_SCALE);
                            }
                            setScale(MAX_SCALE);
                            setTranslationX(0);
                            setTranslationY(0);
                        }
                        return true;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX(0);
                downY = event.getY(0);
                break;
            }
        }
        return false;


    }


    private void handleTouch(MotionEvent event) {
        float x;
        float y;
        int pointerIndex;

        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            default:
                break;
            case MotionEvent.ACTION_DOWN:

                // Drag mode is set before the pointer checks, so a later MOVE can pan from
                // lastX/lastY.
                touchMode = MODE_DRAG;
                if (event.getPointerCount() < 1) {
                    break;
                }

                pointerIndex = 0;
                activePointerId = event.getPointerId(pointerIndex);
                if (activePointerId < 0) {
                    break;
                }

                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:

                // Pinch starts from the current finger distance, so the scale changes only by how
                // much the span moves after this.
                lastSpan = getPointerSpan(event);
                touchMode = MODE_ZOOM;
                break;

            case MotionEvent.ACTION_MOVE:
                if (MODE_DRAG == touchMode) {
                    pointerIndex = event.findPointerIndex(activePointerId);
                    if (pointerIndex < 0) {
                        break;
                    }

                    x = event.getX(pointerIndex);
                    y = event.getY(pointerIndex);

                    translateWithinBounds(lastX, lastY, x, y);

                    lastX = x;
                    lastY = y;

                } else if (MODE_ZOOM == touchMode) {

                    // Zoom uses only the distance between pointers 0 and 1, so it ignores moves
                    // with more or fewer than two pointers.
                    if (event.getPointerCount() != 2) {
                        break;
                    }

                    float span = getPointerSpan(event);
                    float scaleChange = (span - lastSpan) * ZOOM_STEP;
                    // Shadows the field; the field changes only through setScale below.
                    float currentScale = this.currentScale + scaleChange;
                    lastSpan = span;
                    currentScale = currentScale > MAX_SCALE ? MAX_SCALE : currentScale;
                    // The listener is told before the lower bound of 1 is applied, so it can
                    // receive values below 1 while the view never scales below 1.
                    if (scaleListener != null){
                        scaleListener.onScaleChanged(currentScale);
                    }
                    if (currentScale < 1) {
                        currentScale = 1;
                    }

                    setScale(currentScale);
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(event);
                // After one finger of a pinch lifts, the remaining finger keeps dragging from its
                // own position, which onPointerUp stored.
                touchMode = MODE_DRAG;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                break;
        }
    }

    private float getPointerSpan(MotionEvent event) {

        if (event.getPointerCount() < 2) {
            return 0;
        }

        // Euclidean distance between the first two pointers; returns 0 with fewer than two.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
        currentScale = scale;
    }

    private void translateWithinBounds(float lastX, float lastY, float currentX, float currentY) {
        float translateX = getTranslationX();
        float translateY = getTranslationY();
        float maxTranslateX;
        float maxTranslateY;
        float minTranslateX;
        float minTranslateY;

        translateX += currentX - lastX;
        translateY += currentY - lastY;

        // Panning is limited to half the extra size gained by scaling. With width 1000 and scale
        // 2, the bound is (2000 - 1000) / 2 = 500 px each way. At scale 1 the bound is 0, so no
        // panning is possible.
        maxTranslateX = (getWidth() * currentScale - getWidth()) / 2;
        maxTranslateY = (getHeight() * currentScale - getHeight()) / 2;
        minTranslateX = -maxTranslateX;
        minTranslateY = -maxTranslateY;

        translateX = translateX > maxTranslateX ? maxTranslateX : translateX < minTranslateX ? minTranslateX : translateX;
        translateY = translateY > maxTranslateY ? maxTranslateY : translateY < minTranslateY ? minTranslateY : translateY;

        setTranslationX(translateX);
        setTranslationY(translateY);
    }

    private void onPointerUp(MotionEvent event) {
        // Extracts the index of the pointer that lifted from the action bits.
        int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int pointerId = event.getPointerId(pointerIndex);
        int newPointerIndex;

        // Picks the other of the first two pointers to continue from. This assumes at least two
        // pointers, which ACTION_POINTER_UP guarantees.
        if (pointerIndex == 0) {
            newPointerIndex = 1;
        } else {
            newPointerIndex = 0;
        }

        lastX = event.getX(newPointerIndex);
        lastY = event.getY(newPointerIndex);

        // The drag pointer changes only if the finger that lifted was the one being tracked.
        if (pointerId == activePointerId) {
            activePointerId = event.getPointerId(newPointerIndex);
        }
    }

    public void setOnZoomListener(ZoomListener listener) {
        zoomListener = listener;
        // Clearing the listener resets the stored touch and scale state, but the view's applied
        // scale and translation stay as they are.
        if (null == zoomListener) {
            lastX = lastY = lastSpan = 0;
            currentScale = 1;
        }
    }

    public void setOnZoomScaleListener(ScaleListener listener) {
        scaleListener = listener;
    }


    private class ResetTapRunnable implements Runnable {
        @Override
        public void run() {
            // Runs 300 ms after a first tap, so a single tap does not pair with a later one.
            if (!tapEnabled) {
                tapEnabled = true;
            }
        }
    }


    private boolean isWithinTapSlop(float x, float y) {
        // Both axes must stay within 30 px: dx 25 and dy 31 is not a tap.
        if (Math.abs(x) > TAP_SLOP || Math.abs(y) > TAP_SLOP) {
            return false;
        }
        return true;
    }


}
