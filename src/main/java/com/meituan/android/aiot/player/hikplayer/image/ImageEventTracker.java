package com.meituan.android.aiot.player.hikplayer.image;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Carries the edit page's outcome back to the player views that opened it: status "0" is a
 * successful upload (its capture JSON), any other status a cancel or failure.
 */
public class ImageEventTracker {
    private static final ImageEventTracker INSTANCE = new ImageEventTracker();

    private final List<ImageEditCallback> callbacks = new CopyOnWriteArrayList<>();

    public static ImageEventTracker getInstance() {
        return INSTANCE;
    }

    public void register(ImageEditCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregister(ImageEditCallback callback) {
        callbacks.remove(callback);
    }

    public void track(String captureInfo, String status, String message) {
        for (ImageEditCallback callback : callbacks) {
            if ("0".equals(status)) {
                callback.onCaptureSuccess(captureInfo);
            } else {
                callback.onCaptureFailed(status, message);
            }
        }
    }
}
