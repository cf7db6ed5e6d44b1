package com.meituan.android.edfu.cardscanner.detector;

import com.meituan.android.edfu.cardscanner.detector.entity.ScanResult;

/**
 * Frame-driven scanning. Results, text tips and error codes reach the listener given to
 * setScanListener, and removeScanListener drops it.
 */
public interface CardScanController {

    /**
     * scan listener
     */
    interface ScanListener {

        void onScanResult(ScanResult result);

        void onScanMessage(String tip);

        void onScanError(int code, String message);
    }

    /**
     * set ScanListener
     *
     * @param param listener
     */
    void setScanListener(ScanListener param);

    /**
     * process frame data
     *
     * @param data frame data
     */
    void processFrame(byte[] data);

    /**
     * remove ScanListener
     *
     * @param listener listener
     */
    void removeScanListener(ScanListener listener);

    /**
     * start scan
     */
    void start();

    /**
     * pause scan
     */
    void pause();

    /**
     * stop scan
     */
    void stop();

    /**
     * release after scan
     */
    void release();
}
