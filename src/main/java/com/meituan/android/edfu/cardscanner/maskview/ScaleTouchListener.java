/*
 * Turns two-finger pinch gestures on a view into a scale factor and offers each new value to a
 * RatioChangeListener. Finger positions are tracked only for pointer indices 0 and 1.
 * startDistance is recorded once both are down, and each two-finger move proposes baseScale times
 * the current distance over startDistance. The scale is stored only when the listener accepts it.
 * When a finger lifts, baseScale takes the last accepted scale, so the next pinch continues from
 * there.
 */
package com.meituan.android.edfu.cardscanner.maskview;

import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;

public class ScaleTouchListener implements View.OnTouchListener {

    private float startDistance;
    private float[] pointerX = new float[2];
    private float[] pointerY = new float[2];
    /**
     * Action indices of 2 or more are skipped in the pointer-down and pointer-up cases, so a third
     * finger does not change the tracked state.
     */
    private boolean[] pointerDown = new boolean[2];

    private float scale, baseScale;
    private RatioChangeListener listener;

    public ScaleTouchListener(float baseScale, @NonNull RatioChangeListener listener) {
        this.scale = baseScale;
        this.baseScale = baseScale;
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN://第一个点
                pointerDown[0] = true;
                pointerX[0] = event.getX(0);
                pointerY[0] = event.getY(0);
                recordStartDistance();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pointerDown[1] = pointerDown[0] = false;
                baseScale = scale;
                break;
            case MotionEvent.ACTION_POINTER_DOWN://第二个点开始
                int actionPointerIndex = event.getActionIndex();
                if (actionPointerIndex >= 2) {
                    break;
                }
                pointerDown[actionPointerIndex] = true;
                pointerX[actionPointerIndex] = event.getX(actionPointerIndex);
                pointerY[actionPointerIndex] = event.getY(actionPointerIndex);
                recordStartDistance();
                break;
            case MotionEvent.ACTION_POINTER_UP://非最后一个点松开的时候
                int pointUpIndex = event.getActionIndex();
                if (pointUpIndex >= 2) {
                    break;
                }
                pointerDown[pointUpIndex] = false;
                baseScale = scale;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() != 2) {
                    break;
                }
                pointerX[0] = event.getX(0);
                pointerY[0] = event.getY(0);
                pointerX[1] = event.getX(1);
                pointerY[1] = event.getY(1);
                if (pointerDown[0] && pointerDown[1]) {
                    // Example: baseScale 1.0, fingers 200 px apart at the start and 300 px apart
                    // now gives 1.5. If the listener returns false, the stored scale stays where
                    // it was.
                    float tmpNewScale = getDistance() / startDistance * baseScale;
                    if (listener.onRatioChanged(tmpNewScale)) {
                        scale = tmpNewScale;
                    }
                }
                break;
        }
        // Returning true consumes every event, so the rest of the gesture keeps arriving here.
        return true;
    }

    private void recordStartDistance() {
        if (pointerDown[0] && pointerDown[1]) {
            startDistance = getDistance();
        }
    }

    private float getDistance() {
        return (float) Math.sqrt((Math.pow(pointerX[1] - pointerX[0], 2D) + Math.pow(pointerY[1] - pointerY[0], 2D)));
    }

}
