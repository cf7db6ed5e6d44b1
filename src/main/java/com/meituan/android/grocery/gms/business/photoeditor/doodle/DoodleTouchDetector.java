/*
 * Maps the masked action of each touch to the listener. Down, move and up pass their coordinates.
 * Any other action, such as a cancel, is consumed without a call.
 */
package com.meituan.android.grocery.gms.business.photoeditor.doodle;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Hands a doodle view's touches (one finger) to its gesture listener.
 */
public class DoodleTouchDetector {
    private final DoodleTouchGestureListener listener;

    public DoodleTouchDetector(Context context, DoodleTouchGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The listener returns false in edit mode, and the view then gets no more events
                // of this gesture.
                return listener.onDown(event.getX(), event.getY());
            case MotionEvent.ACTION_MOVE:
                listener.onMove(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                listener.onUp(event.getX(), event.getY());
                return true;
            default:
                return true;
        }
    }
}
