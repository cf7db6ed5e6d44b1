/*
 * Shows a camera preview on a SurfaceView and runs barcode scanning behind the ScanController
 * interface. The fragment lifecycle owns each piece: onCreate reads the scan configuration and
 * builds the CameraMonitor, and onStart creates a new CameraManager, gives it to the
 * ViewfinderView and opens the camera once the surface exists. onStop tears down the handler, the
 * monitor, the camera driver and the surface callback in that order. A CaptureFragmentHandler
 * carries decoding messages and exists only after the driver has opened; decoded results come back
 * through handleResult to the registered ResultListener.
 */
package com.meituan.grocery.tzxing;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.client.android.i;
import com.google.zxing.client.android.t;
import com.meituan.grocery.logistics.base.log.Logger;
import com.meituan.grocery.tcamera.CameraManager;
import com.meituan.temp_scanner.R;

import java.io.IOException;

/**
 * 使用 {@link com.meituan.grocery.tcamera.CameraManager} 管理相机，使用 {@link Handler} 来传递消息
 * <p>
 * 可以通过调用 {@link #setScanRectViewVisible(boolean)} 展示或者隐藏扫码框
 * <p>
 * 提供一个监听器 {@link ScanController.ResultListener} 接收扫码结果
 * <p>
 * {@link ScanController#setCornerColor(int)} 用于设置外框的颜色，
 * {@link ScanController#setMaskColor(int)} 用于设置扫码框外，可视区域外的颜色
 */
public class CaptureFragment extends Fragment implements SurfaceHolder.Callback, ScanController {

    private static final String TAG = "CaptureFragment";

    private SurfaceView surfaceView;
    private ViewfinderView viewfinderView;
    private CameraManager cameraManager;

    /**
     * Null whenever decoding is not running: it is cleared in onStart, onStop and stopScan, and
     * rebuilt by initCamera or startScan.
     */
    private CaptureFragmentHandler handler;
    /**
     * True from surfaceCreated until surfaceDestroyed; onStart uses it to decide whether to open
     * the camera at once or wait for the surface callback.
     */
    private boolean hasSurface;
    private ScanController.ResultListener listener;
    /**
     * A scan rectangle passed to setScanRect before the view was inflated; onViewCreated applies
     * it to the new ViewfinderView.
     */
    private Rect pendingScanRect;

    private CameraMonitor scanner;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.basecapture, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public View getViewfinderView() {
        return viewfinderView;
    }

    @Override
    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    public void pauseScan() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hasSurface = false;
        surfaceView = view.findViewById(R.id.preview_view);
        viewfinderView = view.findViewById(R.id.viewfinder_view);
        hasSurface = false;
        if (pendingScanRect != null) {
            viewfinderView.setScanRect(pendingScanRect);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The configuration must be initialised before the NCNN flag is read from it; the loader
        // runs only when that flag is on and shouldLoad also agrees.
        ScanConfig.init(getContext());
        MBarDynloader.enableNCNNQR = ScanConfig.isNcnnQrEnabled();
        Log.v(TAG, "MBarDynloader enableNCNNQR :" + MBarDynloader.enableNCNNQR);
        if (MBarDynloader.enableNCNNQR && MBarDynloader.shouldLoad()) {
            MBarDynloader.load(getContext());
        }
        scanner = new CameraMonitor(getContext());
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new CameraManager is made on each start because onStop closes the driver; the
        // viewfinder gets it here, since its onDraw returns early without one.
        cameraManager = new CameraManager(getContext().getApplicationContext());
        viewfinderView.setCameraManager(cameraManager);
        // Dropping the old handler makes initCamera build a new one bound to the newly opened
        // driver.
        handler = null;
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // If the surface survived from an earlier start, the camera can open now; otherwise
        // surfaceCreated opens it once the holder is ready.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
        }
        scanner.start(cameraManager);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Each teardown step has its own try, so a failure while quitting the handler or stopping
        // the monitor still lets the camera driver close.
        try {
            if (handler != null) {
                handler.quitSynchronously();
                handler = null;
            }
        } catch (Exception e) {
            Logger.d(TAG, "quit synchronously error", e);
        }
        try {
            scanner.stop();
        } catch (Exception e) {
            Logger.d(TAG, "stop error", e);
        }
        try {
            cameraManager.closeDriver();
        } catch (Exception e) {
            Logger.d(TAG, "close driver error", e);
        }
        try {
            if (!hasSurface) {
                SurfaceHolder surfaceHolder = surfaceView.getHolder();
                surfaceHolder.removeCallback(this);
            }
        } catch (Exception e) {
            Logger.d(TAG, "remove callback error", e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (holder == null) {
            Log.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // The flag makes sure the camera opens only once for each surface lifetime, even if the
        // callback repeats.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Opens the driver on the holder and creates a CaptureFragmentHandler if none exists. An
     * IOException or RuntimeException from opening shows the error dialog and does not propagate.
     * A null holder throws IllegalStateException.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            if (handler == null) {
                handler = new CaptureFragmentHandler(this, getCameraManager(), true);
            }
        } catch (IOException | RuntimeException ioe) {
            showErrorDialog();
        }
    }

    /**
     * Builds a dialog with the app name and the camera-failure message; the OK button and
     * cancelling both use a listener built from the hosting activity.
     */
    private void showErrorDialog() {
        final FragmentActivity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(getString(R.string.maicai_base_app_name));
        builder.setMessage(getString(R.string.maicai_base_msg_camera_framework_bug));
        builder.setPositiveButton(R.string.maicai_base_button_ok, new i(activity));
        builder.setOnCancelListener(new i(activity));
        builder.show();
    }

    @Override
    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }


    @Override
    public ScanController.ResultListener getResultListener() {
        return listener;
    }

    @Override
    public void setResultListener(ScanController.ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Volume up turns the torch on and volume down turns it off. Focus and camera keys are
     * reported as handled without any action, and every other key returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                cameraManager.setTorch(true);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                cameraManager.setTorch(false);
                return true;
            case KeyEvent.KEYCODE_FOCUS:
            case KeyEvent.KEYCODE_CAMERA:
                return true;
        }
        return false;
    }

    @Override
    public void setTorch(boolean onOff) {
        if (cameraManager != null) {
            cameraManager.setTorch(onOff);
        }
    }

    @Override
    public void setZoom(int percent, int total) {
        if (cameraManager != null) {
            cameraManager.setZoom(percent, total);
        }
    }

    /**
     * Queues RESTART_PREVIEW after delayMS; this does nothing while no handler exists, such as
     * after stopScan or onStop.
     */
    @Override
    public void restartPreviewAfterDelay(long delayMS) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(CaptureFragmentHandler.RESTART_PREVIEW, delayMS);
        }
    }

    /**
     * The animator is stopped before the fragment is destroyed, so its update listener stops
     * invalidating the view.
     */
    @Override
    public void onDestroy() {
        viewfinderView.stopAnimation();
        super.onDestroy();
    }

    /**
     * Passes a decoded result to the current listener; if no listener is set, the result is
     * dropped.
     */
    public void handleResult(t rawResult) {
        ScanController.ResultListener listener = getResultListener();
        if (listener != null) {
            listener.onResult(rawResult);
        }
    }

    @Override
    public void setCornerColor(int color) {
        if (viewfinderView != null) {
            viewfinderView.setCornerColor(color);
        }
    }

    @Override
    public void setScanHint(String hint) {
        if (viewfinderView != null) {
            viewfinderView.setScanHint(hint);
        }
    }

    /**
     * Before onViewCreated there is no view yet, so the rectangle is kept in pendingScanRect until
     * then.
     */
    @Override
    public void setScanRect(Rect rect) {
        if (viewfinderView != null) {
            viewfinderView.setScanRect(rect);
        } else {
            pendingScanRect = rect;
        }
    }

    @Override
    public void setCustomizeSlideViewDrawable(Drawable drawable) {
        if (viewfinderView != null) {
            viewfinderView.setCustomizeSlideViewDrawable(drawable);
        }
    }

    /**
     * Hides the scan line and stops its animation, then ends decoding and the camera monitor. The
     * camera driver stays open, so startScan can resume on the same CameraManager.
     */
    @Override
    public void stopScan() {
        this.viewfinderView.setSlideViewVisible(false);
        this.viewfinderView.stopAnimation();
        try {
            if (handler != null) {
                handler.quitSynchronously();
                handler = null;
            }
        } catch (Exception e) {
            Logger.d(TAG, "stopScan quitSynchronously exception.", e);
        }
        try {
            scanner.stop();
        } catch (Exception e) {
            Logger.d(TAG, "stopScan stop exception.", e);
        }
    }

    @Override
    public void startScan() {
        // The camera's framing rectangle sets the range the scan-line animation moves over.
        Rect rect = cameraManager.getFramingRect();
        this.viewfinderView.setSlideViewVisible(true);
        this.viewfinderView.startAnimation(rect);
        try {
            // The handler is built only when none exists. In that case RESTART_PREVIEW is queued 3
            // ms later and preview-and-decode restarts at once, so calling startScan during a scan
            // only shows the scan line again.
            if (handler == null) {
                handler = new CaptureFragmentHandler(this, getCameraManager(), true);
                handler.sendEmptyMessageDelayed(CaptureFragmentHandler.RESTART_PREVIEW, 3);
                handler.restartPreviewAndDecode();
            }
        } catch (RuntimeException ioe) {
            showErrorDialog();
        }
    }

    @Override
    public void setMaskColor(int maskColor) {
        if (viewfinderView != null) {
            viewfinderView.setMaskColor(maskColor);
        }
    }

    @Override
    public void resumeScan() {

    }

    /**
     * Unlike the other view setters, this one has no null check, so it needs onViewCreated to have
     * run first.
     */
    @Override
    public void setScanRectViewVisible(boolean rectVisible) {
        viewfinderView.setScanRectViewVisible(rectVisible);
    }
}
