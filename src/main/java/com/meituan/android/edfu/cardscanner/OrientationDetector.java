/*
 * Turns raw sensor angles into a portrait or landscape flag plus a rotDegree code and passes both
 * to an OrientationListener, at most once per 500 milliseconds.
 */
package com.meituan.android.edfu.cardscanner;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.OrientationEventListener;

/**
 * 方向传感器
 */
public class OrientationDetector extends OrientationEventListener {
    private static final String TAG = "OrientationDetector";

    private OrientationListener listener;
    private long minIntervalMillis = 500;
    private long lastUpdateTime = System.currentTimeMillis();

    public OrientationDetector(Context context, OrientationListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onOrientationChanged(int rotation) {
        int orientation;
        int rotDegree;

        // Later checks override earlier ones: (45, 135] gives landscape and 8, [225, 315]
        // landscape and 0, (135, 225) portrait and 9, and anything else, including
        // ORIENTATION_UNKNOWN (-1), portrait and 1. For example, 200 gives portrait and 9.
        if(rotation > 45 && rotation <= 135) {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
            rotDegree = 8;
        } else {
            orientation = Configuration.ORIENTATION_PORTRAIT;
            rotDegree = 1;
        }

        if((rotation >= 225 && rotation <= 315)) {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
            rotDegree = 0;
        }

        if(rotation > 135 && rotation < 225) {
            orientation = Configuration.ORIENTATION_PORTRAIT;
            rotDegree = 9;
        }

        // lastUpdateTime starts at construction, so events in the first 500 ms are dropped, and
        // events inside each later window are discarded rather than delayed.
        if(System.currentTimeMillis() - lastUpdateTime > minIntervalMillis) {
            lastUpdateTime = System.currentTimeMillis();
            int orien = 1;
            Log.i(TAG, "rotation = " + rotation + " orientation: " + orientation);
            if (listener != null) {
                // Configuration constants are mapped to 1 for landscape and 0 for portrait before
                // calling the listener.
                switch(orientation) {
                    case Configuration.ORIENTATION_LANDSCAPE:
                        orien = 1;
                        break;
                    case Configuration.ORIENTATION_PORTRAIT:
                        orien = 0;
                }
                listener.onOrientationChanged(orien, rotDegree);
            }
        }
    }
}
