/*
 * Base for capture-mask overlays. Subclasses supply the layout and button ids; this class inflates
 * the view once and sends back and take-picture clicks to the presenter. A take-picture click asks
 * the presenter for a bitmap, and the callback posts work to the main thread. Depending on
 * isCaptureEnabled, it either shows a CaptureView preview to confirm or retake, or hands the
 * bitmap straight to the presenter. The helper is shown while a bitmap is processed and hidden
 * again in onRecognized.
 */
package com.meituan.android.edfu.cardscanner.maskview;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.android.edfu.cardscanner.LoadingViewController;
import com.meituan.android.edfu.cardscanner.common.widget.CaptureView;
import com.meituan.android.edfu.cardscanner.presenter.CardScanPresenterView;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;

public abstract class BaseMaskView implements MaskView {
    protected final String tag = getClass().getSimpleName();

    protected final FragmentActivity activity;
    protected final ViewGroup container;
    protected final CardScanPresenterView presenter;
    protected final LoadingViewController helper;
    /**
     * Bound to the main looper, so bitmap callbacks from any thread touch views only on the UI
     * thread.
     */
    protected final Handler handler;
    protected View view;

    public BaseMaskView(FragmentActivity activity, ViewGroup container, CardScanPresenterView presenter) {
        this.activity = activity;
        this.container = container;
        this.presenter = presenter;
        helper = new LoadingViewController(activity, container);
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Hides the helper shown after the bitmap was submitted, then reports success.
     */
    @Override
    public void onRecognized(RecognizeResult result) {
        helper.hide();
        presenter.onSuccess(result);
    }

    @Override
    public View getView() {
        // Inflates on the first call only, so listeners and the lifecycle observer are registered
        // once; later calls return the cached view.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(getLayoutId(), container, false);
            setListeners(view);
            observeLifecycle();
        }
        return view;
    }

    private void observeLifecycle() {
        activity.getLifecycle().addObserver(new MaskLifeCycleObserver() {

            @Override
            public void onResume() {
                onResume2();
            }
        });
    }

    private void onBackClick(View v) {
        presenter.onCancel();
    }


    /**
     * Subclasses that override this must call super, or both buttons lose their click handlers.
     * Both ids must exist in the layout, because findViewById results are not null-checked.
     */
    protected void setListeners(View view) {

        view.findViewById(getBackButtonId()).setOnClickListener(this::onBackClick);

        view.findViewById(getTakePictureButtonId()).setOnClickListener(this::onTakePictureClick);
    }

    private void onTakePictureClick(View v) {
        presenter.attachView(new CardScanPresenterView.BitmapCallback() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                // The default of true shows a preview to confirm first; false sends the bitmap on
                // at once.
                if (isCaptureEnabled()) {
                    handler.post(() -> showCaptureImage(bitmap));
                } else {
                    handler.post(() -> applyResult(bitmap));
                }
            }

            private void showCaptureImage(Bitmap bitmap) {
                showCapture(bitmap);
            }

            private void applyResult(Bitmap bitmap) {
                presenter.onBitmap(bitmap);
                helper.show();
            }

            @Override
            public void onError(Throwable throwable) {

            }
        });
    }

    /**
     * Overlays a preview on the container. Retake only removes it; confirm posts the removal, the
     * bitmap delivery and the helper show to the main thread.
     */
    public void showCapture(Bitmap bitmap) {
        CaptureView captureView = new CaptureView(activity);
        captureView.setCaptureImg(bitmap);
        captureView.setOnCaptureResultListener(new CaptureView.OnCaptureResultListener() {
            @Override
            public void onRetake() {
                container.removeView(captureView);
            }

            @Override
            public void onConfirm() {
                handler.post(() -> confirmCapture(captureView, bitmap));
            }

            private void confirmCapture(CaptureView view, Bitmap bitmap) {
                container.removeView(view);
                presenter.onBitmap(bitmap);
                helper.show();
            }
        });
        container.addView(captureView);
    }

    protected boolean isCaptureEnabled() {
        return true;
    }

    /**
     * No-op hook called on each activity resume once getView has run.
     */
    protected void onResume2() {

    }

    @LayoutRes
    protected abstract int getLayoutId();

    @IdRes
    protected abstract int getBackButtonId();

    @IdRes
    protected abstract int getTakePictureButtonId();
}
