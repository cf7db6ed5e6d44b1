package com.meituan.grocery.logistics.ret_scanner;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.meituan.android.edfu.mbar.camera.decode.impl.DecodeResult;
import com.meituan.android.edfu.mbar.util.ScanOptions;
import com.meituan.android.edfu.mbar.util.ScanResult2;
import com.meituan.android.edfu.mbar.view.QRScanView;

/**
 * The RN scan view "RETScanner": a camera scan (QRScanView) under a finder view that dims all but the
 * scan rect and marks its corners. Each code found goes to JS as an onDecode event {code}; the next one
 * comes after restartScan.
 */
public class RETScanView extends FrameLayout {

    private final ThemedReactContext reactContext;
    private final QRScanView scanView;
    private final FinderView finderView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The scan rect as fractions of the view (left, top, right, bottom). */
    private RectF scanRect = new RectF(0.1f, 0.25f, 0.9f, 0.6f);
    private boolean torchOn;

    public RETScanView(ThemedReactContext context) {
        super(context);
        reactContext = context;
        scanView = new QRScanView(context);
        finderView = new FinderView();
        addView(scanView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(finderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scanView.setOnHandleScanResult(new QRScanView.OnScanResultListener() {
            @Override
            public void onScanResult(ScanResult2 scanResult) {
                WritableMap event = Arguments.createMap();
                event.putString("code", scanResult.getText());
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onDecode", event);
            }

            @Override
            public void onDecodeResult(DecodeResult decodeResult) {
            }
        });
        applyRect();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scanView.startPreview();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
        scanView.release();
    }

    public void setScanCornerColor(String color) {
        try {
            finderView.cornerPaint.setColor(Color.parseColor(color));
        } catch (RuntimeException e) {
            return;
        }
        finderView.invalidate();
    }

    /** {left, top, width, height} as fractions of the view; missing keys keep their value. */
    public void setScanRect(ReadableMap rect) {
        if (rect == null) {
            return;
        }
        float left = rect.hasKey("left") ? (float) rect.getDouble("left") : scanRect.left;
        float top = rect.hasKey("top") ? (float) rect.getDouble("top") : scanRect.top;
        float width = rect.hasKey("width") ? (float) rect.getDouble("width") : scanRect.width();
        float height = rect.hasKey("height") ? (float) rect.getDouble("height") : scanRect.height();
        scanRect = new RectF(left, top, left + width, top + height);
        applyRect();
    }

    private void applyRect() {
        scanView.setConfig(new ScanOptions.Builder().setCropRect(scanRect).setBeep(true).build());
        finderView.invalidate();
    }

    public void setCoverOpacity(double opacity) {
        finderView.coverPaint.setAlpha((int) Math.round(Math.max(0, Math.min(1, opacity)) * 255));
        finderView.invalidate();
    }

    public void setScanRectVisible(boolean visible) {
        finderView.rectVisible = visible;
        finderView.invalidate();
    }

    public void setCameraTorch(boolean on) {
        if (torchOn != on) {
            torchOn = scanView.toggleFlashLight();
        }
    }

    public void setFinderViewVisibility(boolean visible) {
        finderView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void restartScan(long delay) {
        handler.postDelayed(scanView::restartScan, Math.max(0, delay));
    }

    public void pauseScan(long delay) {
        handler.postDelayed(scanView::stopPreview, Math.max(0, delay));
    }

    public void startScan(long delay) {
        handler.postDelayed(scanView::startPreview, Math.max(0, delay));
    }

    /** Dims the view outside the scan rect and draws the rect's corners. */
    private class FinderView extends View {
        final Paint coverPaint = new Paint();
        final Paint cornerPaint = new Paint();
        boolean rectVisible = true;

        FinderView() {
            super(RETScanView.this.getContext());
            coverPaint.setColor(Color.BLACK);
            coverPaint.setAlpha(128);
            cornerPaint.setColor(Color.GREEN);
            cornerPaint.setStrokeWidth(6);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth();
            float h = getHeight();
            float l = scanRect.left * w;
            float t = scanRect.top * h;
            float r = scanRect.right * w;
            float b = scanRect.bottom * h;
            canvas.drawRect(0, 0, w, t, coverPaint);
            canvas.drawRect(0, b, w, h, coverPaint);
            canvas.drawRect(0, t, l, b, coverPaint);
            canvas.drawRect(r, t, w, b, coverPaint);
            if (!rectVisible) {
                return;
            }
            float c = Math.min(r - l, b - t) / 8;
            canvas.drawLine(l, t, l + c, t, cornerPaint);
            canvas.drawLine(l, t, l, t + c, cornerPaint);
            canvas.drawLine(r, t, r - c, t, cornerPaint);
            canvas.drawLine(r, t, r, t + c, cornerPaint);
            canvas.drawLine(l, b, l + c, b, cornerPaint);
            canvas.drawLine(l, b, l, b - c, cornerPaint);
            canvas.drawLine(r, b, r - c, b, cornerPaint);
            canvas.drawLine(r, b, r, b - c, cornerPaint);
        }
    }
}
