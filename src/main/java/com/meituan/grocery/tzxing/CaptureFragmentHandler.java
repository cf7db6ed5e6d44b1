package com.meituan.grocery.tzxing;

import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.client.android.t;
import com.google.zxing.common.HybridBinarizer;
import com.meituan.grocery.tcamera.CameraManager;

import java.util.EnumMap;
import java.util.Map;

/**
 * The capture fragment's decode handler. A decode thread decodes each preview frame the camera hands it,
 * within the framing rect, with zxing; on the main thread a result goes to the fragment's handleResult,
 * and a frame without a code asks the camera for the next one. After a result, decoding waits for a
 * restart (message 5, see CaptureFragment.restartPreviewAfterDelay).
 */
public final class CaptureFragmentHandler extends Handler {
    static final int DECODE = 1;
    static final int DECODE_SUCCEEDED = 2;
    static final int DECODE_FAILED = 3;
    static final int RESTART_PREVIEW = 5;

    private enum State { PREVIEW, SUCCESS, DONE }

    private final CaptureFragment fragment;
    private final CameraManager cameraManager;
    private final HandlerThread decodeThread = new HandlerThread("tzxing-decode");
    private final Handler decodeHandler;
    private final MultiFormatReader reader = new MultiFormatReader();
    private State state = State.SUCCESS;

    /**
     * @param startPreview starts the camera preview and the first decode at once
     */
    public CaptureFragmentHandler(final CaptureFragment fragment, CameraManager cameraManager, boolean startPreview) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
        this.cameraManager = cameraManager;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, (ResultPointCallback) point -> {
            View view = fragment.getViewfinderView();
            if (view instanceof ViewfinderView) {
                ((ViewfinderView) view).addPossibleResultPoint(new t.a(point.getX(), point.getY()));
            }
        });
        reader.setHints(hints);
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper(), message -> {
            if (message.what == DECODE) {
                decode((byte[]) message.obj, message.arg1, message.arg2);
            }
            return true;
        });
        if (startPreview) {
            cameraManager.startPreview();
            restartPreviewAndDecode();
        }
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case RESTART_PREVIEW:
                restartPreviewAndDecode();
                break;
            case DECODE_SUCCEEDED:
                state = State.SUCCESS;
                fragment.handleResult((t) message.obj);
                break;
            case DECODE_FAILED:
                state = State.PREVIEW;
                cameraManager.requestPreviewFrame(decodeHandler, DECODE);
                break;
            default:
                break;
        }
    }

    /** Asks for a frame to decode unless a decode is already under way or decoding has stopped. */
    public void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeHandler, DECODE);
            fragment.drawViewfinder();
        }
    }

    /** Stops the preview and the decode thread; no result is delivered after this returns. */
    public void quitSynchronously() {
        state = State.DONE;
        cameraManager.stopPreview();
        decodeThread.quit();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }

    private void decode(byte[] data, int width, int height) {
        Rect rect = cameraManager.getFramingRectInPreview();
        Result rawResult = null;
        if (data != null && rect != null) {
            try {
                rawResult = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                        data, width, height, rect.left, rect.top, rect.width(), rect.height(), false))));
            } catch (ReaderException e) {
                // No code in this frame.
            } finally {
                reader.reset();
            }
        }
        if (rawResult != null) {
            obtainMessage(DECODE_SUCCEEDED, new t(rawResult.getText())).sendToTarget();
        } else {
            sendEmptyMessage(DECODE_FAILED);
        }
    }
}
