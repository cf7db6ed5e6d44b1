package com.meituan.android.edfu.mbar.camera;

import android.content.Context;

import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.meituan.android.edfu.edfucamera.argorithm.FrameData;
import com.meituan.android.edfu.mbar.camera.decode.DecodeCallback;
import com.meituan.android.edfu.mbar.camera.decode.impl.BarcodeDecoder;
import com.meituan.android.edfu.mbar.camera.decode.impl.CodeBrightnessInfo;
import com.meituan.android.edfu.mbar.camera.decode.impl.DecodeResult;

/**
 * Stand-in for the native mbar frame decoder: while started, each preview frame is measured
 * (brightness) and decoded with zxing (see decode.impl.DecodeManager); a found code goes to the
 * callback.
 */
public class DecodeManager {
    private final DecodeCallback callback;
    private boolean running;
    private int frameCount;

    public DecodeManager(Context context, DecodeCallback callback) {
        this.callback = callback;
    }

    public void start() {
        running = true;
        frameCount = 0;
    }

    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public void decodeFrame(byte[] data, int width, int height, boolean rotate, Object roi, FrameData frame,
                            boolean record) {
        if (!running || frame == null) {
            return;
        }
        frameCount++;
        CodeBrightnessInfo info = new CodeBrightnessInfo();
        long sum = 0;
        for (int i = 0; i < width * height; i++) {
            sum += data[i] & 0xff;
        }
        info.brightness = width * height == 0 ? 0 : (float) sum / (width * height);
        callback.onBrightnessInfo(info);

        long start = System.currentTimeMillis();
        Result found = com.meituan.android.edfu.mbar.camera.decode.impl.DecodeManager.getInstance().decodeResult(frame);
        if (found == null) {
            return;
        }
        BarcodeDecoder.detectSuccess = true;
        DecodeResult result = new DecodeResult();
        result.text = found.getText();
        result.rawBytes = found.getRawBytes();
        ResultPoint[] points = found.getResultPoints();
        result.resultPoints = new float[points == null ? 0 : points.length * 2];
        for (int i = 0; points != null && i < points.length; i++) {
            result.resultPoints[2 * i] = points[i].getX();
            result.resultPoints[2 * i + 1] = points[i].getY();
        }
        result.codeType = found.getBarcodeFormat().ordinal();
        result.decodeTime = System.currentTimeMillis() - start;
        result.frameCount = frameCount;
        running = false;
        callback.onDecodeSuccess(result);
    }
}
