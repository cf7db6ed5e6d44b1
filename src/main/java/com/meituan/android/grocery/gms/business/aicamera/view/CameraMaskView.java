/*
 * Camera overlay that sizes the capture frame, toggles the flash, applies pinch zoom within the
 * presenter's bounds and, on shutter, asks the presenter for a bitmap. When capture preview is
 * enabled, the bitmap is shown in a CaptureView while a background task saves it to disk and
 * scales a copy to 640 px height. Confirming waits up to 5 seconds on a shared latch for that task
 * before handing the scaled bitmap to the presenter. onRecognized then wraps the presenter's
 * result with the saved path and the confirm time. setFrameRatio and setTips only take effect if
 * called before setListeners, the only place they are read.
 */
package com.meituan.android.grocery.gms.business.aicamera.view;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meituan.android.edfu.cardscanner.common.widget.CaptureView;
import com.meituan.android.edfu.cardscanner.maskview.BaseMaskView;
import com.meituan.android.edfu.cardscanner.maskview.ScaleTouchListener;
import com.meituan.android.edfu.cardscanner.presenter.CardScanPresenterView;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;
import com.meituan.android.edfu.cardscanner.utils.ScreenUtils;
import com.meituan.android.grocery.gms.R;
import com.meituan.android.grocery.gms.business.aicamera.AiCameraTypeUtils;
import com.meituan.android.grocery.gms.business.aicamera.CardScannerModule;
import com.meituan.android.grocery.gms.business.aicamera.bean.AiCameraRecognizeResult;
import com.meituan.android.grocery.gms.business.aicamera.bean.PhotoInfo;
import com.meituan.android.grocery.gms.utils.BitmapUtil;
import com.meituan.android.grocery.gms.utils.ImageSaver;
import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.raptor.ReporterFacade;
import com.meituan.grocery.scanner_component.utils.RaptorReporterHolder;
import com.meituan.metrics.util.thread.Task;
import com.meituan.metrics.util.thread.ThreadManager;
import com.meituan.android.mrn.utils.StatusBarUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class CameraMaskView extends BaseMaskView {
    private static final String TAG = "CameraMaskView";

    private static final float DEFAULT_ZOOM = 1.0f;
    /**
     * DEFAULT_ZOOM also marks zoom bounds that have not been fetched yet; the tolerance makes that
     * float comparison robust.
     */
    private static final float ZOOM_TOLERANCE = 0.1f;

    private LinearLayout cameraFrame;//拍照框
    /**
     * Fraction of screen height given to the frame; zero or a negative value leaves the layout's
     * own height.
     */
    private float frameRatio;//拍照框高度占屏幕高度的比例

    private TextView tipsView;//提示
    private String tips;//提示内容

    private ImageView lightSwitch;//灯光开关

    /**
     * Used only to derive the "type" extra in the timing reports.
     */
    private String photoType;

    // 计时机制
    private long takePhotoStartTime = 0;
    /**
     * Set when the user confirms a preview and passed into PhotoInfo; it stays 0 if a result is
     * recognized without any confirm.
     */
    private long useStartTime = 0;

    private float currentZoom = DEFAULT_ZOOM;
    /**
     * While maxZoom is within tolerance of DEFAULT_ZOOM, handleZoom treats both bounds as
     * unfetched.
     */
    private float maxZoom = DEFAULT_ZOOM;
    private float minZoom = DEFAULT_ZOOM;


    /**
     * Written by the background save task and read on the main thread after the latch; null when
     * scaling returned nothing.
     */
    private Bitmap compressedBitmap;
    /**
     * Path of the last saved capture, assigned inside the background task and copied into
     * PhotoInfo on recognition.
     */
    public String photoPath;

    public CameraMaskView(FragmentActivity activity, ViewGroup container, CardScanPresenterView presenter) {
        super(activity, container, presenter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_camera_mask;
    }

    @Override
    protected void setListeners(View view) {
        // The scale listener starts from currentZoom as it is now, which is DEFAULT_ZOOM on first
        // setup.
        onTakePictureClick(view);
        StatusBarUtils.setStatusBarColor(activity, activity.getResources().getColor(R.color.black));

        lightSwitch = view.findViewById(R.id.iv_light_switch);
        tipsView = view.findViewById(R.id.tv_tips);
        // Tips only show if setTips ran before this point; otherwise the layout's own text stays.
        if (!TextUtils.isEmpty(tips)) {
            tipsView.setText(tips);
        }

        cameraFrame = view.findViewById(R.id.ll_camera_frame);

        // Example: a 2000 px tall screen with ratio 0.6 gives a frame 1200 px high.
        if (frameRatio > 0) {
            Point p = ScreenUtils.getScreenSize(activity);
            int screenHeight = p.y;
            //设置拍照框参数
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cameraFrame.getLayoutParams();
            params.height = (int) (screenHeight * frameRatio);
            cameraFrame.setLayoutParams(params);
        }

        lightSwitch.setOnClickListener(this::toggleLight);

    }

    private void toggleLight(View view) {
        // The presenter's flash state, not the icon, decides the new state, so the icon is
        // corrected even if the two drifted apart.
        if (presenter.isFlashOn()) {
            lightSwitch.setSelected(false);
            presenter.setFlashOn(false);
        } else {
            lightSwitch.setSelected(true);
            presenter.setFlashOn(true);
        }
    }

    private void onTakePictureClick(View view) {
        view.findViewById(getBackButtonId()).setOnClickListener(this::onBackClick2);
        // The take-picture button triggers a capture through onBackClick, while the back button
        // cancels through onBackClick2.
        view.findViewById(getTakePictureButtonId()).setOnClickListener(this::onBackClick);
        view.setOnTouchListener(new ScaleTouchListener(currentZoom, this::handleZoom));
    }


    private void onBackClick2(View view) {
        presenter.onCancel();
    }

    private void onBackClick(View view) {
        AppLogger.info(TAG, "takePhoto");
        // Start of the shutter-to-preview time that showCapture reports.
        takePhotoStartTime = System.currentTimeMillis();
        presenter.attachView(new CardScanPresenterView.BitmapCallback() {
            @Override
            public void onBitmap(final Bitmap bitmap) {
                // With preview enabled the user must confirm first; otherwise the full-size bitmap
                // goes straight to the presenter and the helper is shown. Both paths run through
                // the handler.
                if (isCaptureEnabled()) {
                    handler.post(() -> showPhoto(bitmap));

                } else {
                    handler.post(() -> handlePhoto(bitmap));

                }
            }

            private void showPhoto(Bitmap bitmap) {
                showCapture(bitmap);
            }


            private void handlePhoto(Bitmap bitmap) {
                presenter.onBitmap(bitmap);
                helper.show();
            }

            @Override
            public void onError(Throwable e) {
                // Capture errors are only logged; no UI state changes.
                AppLogger.info(TAG, "onBitmapError");
            }
        });
    }

    private boolean handleZoom(float zoom) {
        // Bounds are fetched lazily on the first zoom gesture; if the presenter's max is itself
        // within 0.1 of 1.0, they are fetched again on every gesture.
        if (Math.abs(maxZoom - DEFAULT_ZOOM) < ZOOM_TOLERANCE) {
            maxZoom = presenter.getMaxZoom();
            minZoom = presenter.getMinZoom();
        }
        // Out-of-range values are rejected without touching the camera, e.g. bounds 1 to 4 and
        // zoom 5 return false.
        if (zoom < minZoom || zoom > maxZoom) {
            return false;
        }
        presenter.setZoom(zoom);
        currentZoom = zoom;
        return true;
    }

    @Override
    protected int getBackButtonId() {
        return R.id.iv_back;
    }

    @Override
    protected int getTakePictureButtonId() {
        return R.id.iv_take_photo;
    }


    @Override
    protected void onResume2() {
        // Re-syncs the icon with the presenter's flash state on resume; the null checks cover a
        // resume before setListeners has run.
        if (lightSwitch != null && presenter != null) {
            lightSwitch.setSelected(presenter.isFlashOn());
        }
    }

    public void setFrameRatio(float frameRatio) {
        this.frameRatio = frameRatio;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setPhotoType(String photoType) {
        this.photoType = photoType;
    }

    @Override
    public void showCapture(Bitmap bitmap) {
        AppLogger.info(TAG, "bitmap size = " + bitmap.getByteCount());
        AppLogger.info(TAG, "showPreview");
        // Reports the time since takePhotoStartTime, capped at 5 s.
        observeLifecycle();
        // Anchor for the preview viewing time reported on retake or confirm.
        long startTime = System.currentTimeMillis();

        // 等待后台保存与压缩完成
        CountDownLatch latch = new CountDownLatch(1);
        //保存
        ThreadManager.getInstance().execute(new Task() {
            @Override
            public void run() {
                String fileName = "GMS&ANDROID&" + System.currentTimeMillis() + ".jpg";
                // This path is what later goes into PhotoInfo.
                photoPath = CardScannerModule.basePath + fileName;
                ImageSaver.saveImage(bitmap, CardScannerModule.basePath, fileName);

                //压缩
                long compressStartTime = System.currentTimeMillis();
                // A null result is reported as a failed compression and later makes confirm show
                // the retake toast.
                compressedBitmap = BitmapUtil.scaleToHeight(bitmap, 640);
                long compressEndTime = System.currentTimeMillis();
                //记录压缩耗时
                reportCompressTime(compressEndTime - compressStartTime, compressedBitmap != null);
                if (compressedBitmap != null) {
                    AppLogger.info(TAG, "compressBitmap size = " + compressedBitmap.getByteCount());
                }
                // If an exception is thrown before this line, the latch stays at 1, so confirm
                // waits the full 5 seconds and then shows the retake toast.
                latch.countDown();
            }
        });


        // The preview is added on top of the container and removed on retake or when confirm
        // finishes.
        CaptureView view = new CaptureView(activity);
        view.setCaptureImg(bitmap);
        view.setOnCaptureResultListener(new CaptureView.OnCaptureResultListener() {
            @Override
            public void onRetake() {
                //取消
                AppLogger.info(TAG, "cancel");

                //记录使用时长
                reportUseTime(startTime, "cancel");
                // Only the preview is removed; the camera overlay underneath stays up for another
                // shot.
                container.removeView(view);
            }

            @Override
            public void onConfirm() {
                //使用
                helper.show();
                // Waiting happens off the main thread so the helper shown above stays responsive.
                ThreadManager.getInstance().execute(new Task() {
                    @Override
                    public void run() {
                        // The await result is ignored; finishCapture checks the latch count itself
                        // to tell a timeout from completion.
                        try {
                            //等待并发任务
                            latch.await(5, TimeUnit.SECONDS);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Posted back through the handler because view removal and presenter calls
                        // happen there.
                        handler.post(() -> {
                            finishCapture(view);
                        });
                    }

                    private void finishCapture(CaptureView view) {
                        // Succeeds only if the task finished and scaling produced a bitmap; a
                        // timeout or a null bitmap removes the preview, hides the helper and asks
                        // for a retake.
                        if (latch.getCount() == 0 && compressedBitmap != null) {
                            container.removeView(view);
                            //结束回调
                            presenter.onBitmap(compressedBitmap);
                        } else {
                            Toast.makeText(AppContext.getApplication(), "未获取到有效图片，请重拍", Toast.LENGTH_SHORT).show();
                            container.removeView(view);
                            helper.hide();
                        }
                    }
                });

                AppLogger.info(TAG, "use");
                // Recorded right after the wait is scheduled, before the scaled bitmap is
                // delivered; this is the timestamp later put in PhotoInfo.
                useStartTime = System.currentTimeMillis();
                //记录使用时长
                reportUseTime(startTime, "use");
                AppLogger.info(TAG, " start use time  =" + System.currentTimeMillis());
            }
        });
        container.addView(view);
    }

    /**
     * Reports compression time in ms, with 1 for success and 0 when the scaled bitmap is null.
     */
    private void reportCompressTime(long compressTime, boolean isSuccess) {
        //上报埋点
        ReporterFacade.getInstance().reportPvFields("http://metrics.example/compress_ai_pic", isSuccess ? 1 : 0,
                "压缩AI拍照图片时长", compressTime);
    }

    private void reportUseTime(long startTime, String action) {
        long useTime = System.currentTimeMillis() - startTime;
        Map<String, Object> m = new HashMap<>();
        m.put("type", AiCameraTypeUtils.getReportType(photoType));
        m.put("action", action);
        // Flash state is read when reporting, not when the photo was taken.
        m.put("lampStatus", presenter.isFlashOn() ? 1 : 0);

        // Caps at 180000 ms (3 minutes), e.g. 200000 is reported as 180000.
        if (useTime >= 180000L) {
            useTime = 180000L;
        }
        RaptorReporterHolder.getReporter().reportFloatWithExtras("ai_camera_see_pic_time", Long.valueOf(useTime).floatValue(), m);
    }

    private void observeLifecycle() {
        long takeTime = System.currentTimeMillis() - takePhotoStartTime;
        Map<String, Object> m = new HashMap<>();
        m.put("type", AiCameraTypeUtils.getReportType(photoType));
        // Caps at 5000 ms, e.g. a 7 s delay is reported as 5000.
        if (takeTime >= 5000L) {
            takeTime = 5000L;
        }
        RaptorReporterHolder.getReporter().reportFloatWithExtras("ai_camera_take_photo_time", Long.valueOf(takeTime).floatValue(), m);
    }

    @Override
    public void onRecognized(RecognizeResult result) {
        AppLogger.info(TAG, "onProcessComplete");
        // Hides the helper shown by confirm or by the direct capture path.
        helper.hide();
        //统计时长
        PhotoInfo photoInfo = new PhotoInfo(photoPath, useStartTime);
        // The base fields are copied into the subclass so the presenter gets the photo info along
        // with the original result.
        AiCameraRecognizeResult aiCameraRecognizeResult = new AiCameraRecognizeResult();
        aiCameraRecognizeResult.image = result.image;
        aiCameraRecognizeResult.code = result.code;
        aiCameraRecognizeResult.message = result.message;
        aiCameraRecognizeResult.type = result.type;
        aiCameraRecognizeResult.recResult = result.recResult;
        aiCameraRecognizeResult.photoInfo = photoInfo;
        presenter.onSuccess(aiCameraRecognizeResult);
    }
}
