package com.meituan.android.yoda.fragment.face;

import com.meituan.android.facedetection.algo.FaceLivenessDet;

/**
 * Holds the one face-liveness detector of the process, made on first use; the face page configures it
 * with the server's keys and its camera view judges each frame with it.
 */
public class FaceDetectorHolder {
    private static final FaceDetectorHolder INSTANCE = new FaceDetectorHolder();
    private FaceLivenessDet faceLivenessDet;

    public static FaceDetectorHolder getInstance() {
        return INSTANCE;
    }

    public synchronized FaceLivenessDet getFaceLivenessDet() {
        if (faceLivenessDet == null) {
            faceLivenessDet = new FaceLivenessDet();
        }
        return faceLivenessDet;
    }
}
