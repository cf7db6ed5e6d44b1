// Stand-in for the edfu CV-log SDK (frame log upload; its log server is not rebuilt): while a session runs, each
// uploaded frame is kept as a record (business, frame size, the result codes sent with it), countable.
package com.meituan.android.edfu.cvlog.monitor;

import android.content.Context;

import com.meituan.android.edfu.edfucamera.argorithm.FrameData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CvLogMonitor {
    private static CvLogMonitor instance;

    private final List<String> uploads = new ArrayList<>();
    private MonitorConfig config;
    private boolean started;

    public static synchronized CvLogMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new CvLogMonitor();
        }
        return instance;
    }

    public synchronized void init(MonitorConfig config) {
        this.config = config;
    }

    public synchronized void start() {
        started = config != null;
    }

    public synchronized void uploadFrame(FrameData frame, Collection<?> resultCodes) {
        if (started && frame != null) {
            uploads.add(config.businessName + " " + frame.width + "x" + frame.height + " " + resultCodes);
        }
    }

    public synchronized void release() {
        started = false;
    }

    /** The frames uploaded so far, one line each. */
    public synchronized List<String> getUploads() {
        return new ArrayList<>(uploads);
    }
}
