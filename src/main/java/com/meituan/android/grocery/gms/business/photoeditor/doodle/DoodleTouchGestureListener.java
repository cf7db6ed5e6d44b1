/*
 * Receives down, move and up from DoodleTouchDetector and, outside edit mode, opens, extends and
 * closes a stroke on the DoodleView; edit mode is checked again on every event.
 */
package com.meituan.android.grocery.gms.business.photoeditor.doodle;

import com.meituan.android.grocery.gms.business.photoeditor.doodle.core.Doodle;
import com.meituan.android.grocery.gms.business.photoeditor.doodle.core.DoodleItem;

/**
 * Turns a finger's path into strokes on the doodle view while it is not in edit mode.
 */
public class DoodleTouchGestureListener {
    private final DoodleView doodleView;
    private final GestureCallback callback;

    public interface GestureCallback {
        void onCreateSelectableItem(Doodle doodle, float x, float y);

        void onSelectedItem(Doodle doodle, DoodleItem item, boolean onDown);
    }

    public DoodleTouchGestureListener(DoodleView doodleView, GestureCallback callback) {
        this.doodleView = doodleView;
        this.callback = callback;
    }

    boolean onDown(float x, float y) {
        if (doodleView.isEditMode()) {
            // False here leaves the whole gesture untaken, so no stroke starts.
            return false;
        }
        doodleView.startStroke(x, y);
        return true;
    }

    void onMove(float x, float y) {
        if (!doodleView.isEditMode()) {
            doodleView.continueStroke(x, y);
        }
    }

    void onUp(float x, float y) {
        if (!doodleView.isEditMode()) {
            // The lift point is added before closing, so the stroke ends where the finger left.
            doodleView.continueStroke(x, y);
            doodleView.endStroke();
        }
    }
}
