/*
 * Drives a full-screen QR scanning page: the camera view feeds every preview frame to a
 * DecodeManager, whose callback builds a ScanResult2, hands it to handleDecode once, vibrates and
 * sends a one-time CV log. setConfig copies options into static fields of ScanSettings2 and
 * ScanRegion that the decoding side reads. onCreate builds the views and helpers. onResume starts
 * the decoder, the camera (once permission is granted), the light sensor and the motion detector,
 * and onPause stops them. Motion readings gate decoder zoom requests, dark light readings can
 * switch the flash on, and mStartTime is the baseline for every recorded duration.
 */
package com.meituan.android.edfu.mbar.view;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.android.edfu.camerainterface.cameraDevice.CameraController;
import com.meituan.android.edfu.edfucamera.argorithm.FrameData;
import com.meituan.android.edfu.edfucamera.cameraview.EdfuCameraView;
import com.meituan.android.edfu.mbar.R;
import com.meituan.android.edfu.mbar.camera.DecodeManager;
import com.meituan.android.edfu.mbar.camera.decode.DecodeCallback;
import com.meituan.android.edfu.mbar.camera.decode.MotionDetector;
import com.meituan.android.edfu.mbar.camera.decode.MotionListener;
import com.meituan.android.edfu.mbar.camera.decode.ScanRegion;
import com.meituan.android.edfu.mbar.camera.decode.impl.BarcodeDecoder;
import com.meituan.android.edfu.mbar.camera.decode.impl.CodeBrightnessInfo;
import com.meituan.android.edfu.mbar.camera.decode.impl.DecodeResult;
import com.meituan.android.edfu.mbar.util.BarcodeFormat;
import com.meituan.android.edfu.mbar.util.CameraUtils;
import com.meituan.android.edfu.mbar.util.CvLogRecord;
import com.meituan.android.edfu.mbar.util.ExposureAdjuster;
import com.meituan.android.edfu.mbar.util.FlashSupport;
import com.meituan.android.edfu.mbar.util.LightSensorListener;
import com.meituan.android.edfu.mbar.util.MBarStatistics;
import com.meituan.android.edfu.mbar.util.ScanOptions;
import com.meituan.android.edfu.mbar.util.ScanResult2;
import com.meituan.android.edfu.mbar.util.ScanSettings2;

/**
 * 继承Activity的二维码扫描控件
 */
public class QRScanActivity extends AppCompatActivity {

    /**
     * Lower bounds in pixels for the scan frame, used when 5/8 of a screen side falls below them.
     */
    private static final int MIN_FRAME_WIDTH = 240;
    private static final int MIN_FRAME_HEIGHT = 240;

    /**
     * Upper bounds; because getFramingRect keeps the smaller dimension, the 675 height cap also
     * caps the square side.
     */
    private static final int MAX_FRAME_WIDTH = 1200;
    private static final int MAX_FRAME_HEIGHT = 675;
    /**
     * Per-axis threshold for the motion detector readings.
     */
    private float kMotionRate = 0.5f;

    /**
     * Matched in onRequestPermissionsResult to recognise this activity's camera request.
     */
    private static final int REQUEST_PERMISSIONS_CODE = 1;

    /**
     * initMaskView wires up the mask's views only while getMaskViewId still returns this layout.
     */
    private static int DEFAULT_VIEW_ID = R.layout.scan_mask;

    private static final String[] REQUEST_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA
    };

    private DecodeManager mMbardecodeManager;
    private EdfuCameraView mCameraView;
    private ScanAnimView mViewFinderView;
    private ImageView backBtn;

    private ImageView flashlightBtn;

    private TextView tipTextView;
    private MotionDetector mMBarMoveDetector;
    private ExposureAdjuster mMbarCameraUtils;
    /**
     * Starts true, so decoder zoom requests are dropped until a motion reading shows the device
     * still.
     */
    private boolean isMove = true;

    private ScanResult2 mResult;
    private CameraController mEdfuCameraController;

    /**
     * While set, checkCameraPermission returns false without asking again, so onResume neither
     * starts the camera nor repeats the request.
     */
    private boolean isRequestingPermission;
    /**
     * Rationale state captured before the request and compared with the fresh value afterwards to
     * choose between the settings dialog and finishing.
     */
    private boolean shouldShowRational;
    /**
     * Set on a successful decode and cleared by restart; reportCVResult counts success only when
     * this is set and mResult is non-null.
     */
    private boolean mDecodeSuccess;
    /**
     * Limits handleDecode to one call per scan session until restart clears it.
     */
    private boolean mHasHandleResult;
    private boolean mFlashOn;

    private LightSensorListener mLightSensorManager;
    private Rect mFramingRect;
    /**
     * Gate for the automatic flash in deepDarkListener; setConfig fills it from the options'
     * isVibrate value.
     */
    private boolean openDarkListener = false;

    /**
     * mFirstFrame fires once per activity, while mFirstFrameRecord is reset in onPause so each
     * resume stamps a new first frame.
     */
    private boolean mFirstFrame = true;//接首帧 统计
    private boolean mHasCameraOpened;//camera 打开 统计
    /**
     * Ensures the CV log is sent once, either on first success or at destroy; its negation is also
     * passed to decodeFrame.
     */
    private boolean mHasReportCV;
    private long mFirstFrameStamp;
    private boolean mFirstFrameRecord;
    private long mStartTime;

    private ScanOptions mConfig;

    /**
     * Turns the flash on automatically the first time the light sensor reports darkness, but only
     * when openDarkListener is set and the flash is off.
     */
    private LightSensorListener.BrightnessCallback deepDarkListener = new LightSensorListener.BrightnessCallback() {
        @Override
        public void onBrightnessChanged(boolean dark) {
            if (!dark || mFlashOn) {
                return;
            }

            if (openDarkListener) {
                if (flashLight()) {
                    // The callback is removed only after flashLight returns true; if the preview
                    // was not running it stays registered and retries on the next dark reading.
                    mLightSensorManager.setCallback(null);
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Baseline for the permission, success, page and CV log durations.
        mStartTime = System.currentTimeMillis();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        initView();

        mMBarMoveDetector = new MotionDetector(getApplicationContext());

        // decodeCallback is an instance field, initialised before onCreate runs, so it is already
        // non-null here.
        mMbardecodeManager = new DecodeManager(getApplicationContext(), decodeCallback);
        mLightSensorManager = new LightSensorListener(getApplicationContext(), 3.0F);
        mLightSensorManager.setCallback(deepDarkListener);
        mMbarCameraUtils = new ExposureAdjuster();
        CameraUtils.init(getApplicationContext());

        mMBarMoveDetector.setListener(new MotionListener() {
            @Override
            public void onMotion(float x, float y, float z) {
                // isMove becomes true when any axis exceeds kMotionRate (0.5). Only when all three
                // axes stay within it does the device count as still, letting zoom requests through.
                if (Math.abs(x) > kMotionRate || Math.abs(y) > kMotionRate || Math.abs(z) > kMotionRate) {
                    isMove = true;
                } else {
                    isMove = false;
                }
            }
        });

        MBarStatistics.getInstance().pageTimer().start(mStartTime);
    }

    private void initView() {
        setContentView(R.layout.activity_q_r_scan);

        ViewGroup parent = (ViewGroup) findViewById(R.id.preview_parent_view);

        // The camera view is configured first; the mask is then inflated into preview_parent_view.
        initCameraView();

        //camera ui 注册
        int viewId = getMaskViewId();
        // A subclass returning -1 from getMaskViewId gets no mask at all.
        if (-1 != viewId) {
            View maskView = View.inflate(this, viewId, parent);
            if (null != maskView) {
                initMaskView(maskView);
            }
        }
    }

    private void initCameraView() {

        mCameraView = (EdfuCameraView) findViewById(R.id.cameraView);
        mCameraView.setFacing(EdfuCameraView.DEFAULT_FACING);
        mEdfuCameraController = mCameraView.getCameraController();
        mEdfuCameraController.setContinuousFocus(false);

        // Applies only if setConfig ran before onCreate reached this point; otherwise the default
        // zoom stays.
        if (mConfig != null) {
            mEdfuCameraController.setZoom(mConfig.getZoom());
        }

        mCameraView.setCameraDataCallback(new CameraController.CameraDataCallback() {
            @Override
            public void onCameraData(byte[] data, int w, int h, int pw, int ph, int degree) {
                // Describes the frame for the decoder: stride is the preview width and rotation
                // the sensor degree.
                FrameData mmr = new FrameData();
                mmr.width = w;
                mmr.height = h;
                mmr.data = data;//字节数据，可以直接使用。
                mmr.stride = pw;//bytes per line
                mmr.frameType = 1;
                mmr.rotation = degree;

                // Every preview frame goes to the decode manager; the final flag stays true until
                // the CV log has been reported.
                mMbardecodeManager.decodeFrame(data, w, h, false, null, mmr, !mHasReportCV);

                if (mFirstFrame) {
                    MBarStatistics.getInstance().recordFirstFrame(System.currentTimeMillis());
                    mFirstFrame = false;
                }

                // Timestamp later copied into each ScanResult2 as its first-frame stamp.
                if (!mFirstFrameRecord) {
                    mFirstFrameStamp = System.currentTimeMillis();
                    mFirstFrameRecord = true;
                }
            }
        });

        mCameraView.addCameraStateListener(mCameraStateListener);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The decoder restarts on every resume; the camera starts here only if permission is
        // already granted, otherwise from onRequestPermissionsResult.
        mMbardecodeManager.start();
        if (checkCameraPermission()) {
            mCameraView.start();
        }
        mLightSensorManager.start();
        if (mMBarMoveDetector != null) {
            mMBarMoveDetector.start();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMbardecodeManager.isRunning()) {
            mMbardecodeManager.stop();
        }

        if (mCameraView != null) {
            mCameraView.stop();
            mLightSensorManager.stop();
        }

        if (mMBarMoveDetector != null) {
            mMBarMoveDetector.stop();
        }

        // Lets the first frame after the next resume set a fresh first-frame stamp.
        mFirstFrameRecord = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Whole-page lifetime, from onCreate to onDestroy.
        long duration = System.currentTimeMillis() - mStartTime;
        MBarStatistics.getInstance().recordDuration("mbar_page_alltime", duration);

        if (mCameraView != null) {
            mCameraView.removeCameraStateListener(mCameraStateListener);
        }
        if (mCameraView != null) {
            mCameraView.release();
        }
        if (null != mViewFinderView) {
            mViewFinderView.stop();
        }

        // Covers sessions that never decoded, so every page sends exactly one CV log.
        if (!mHasReportCV) {
            mHasReportCV = true;
            reportCVResult();
        }
        // Clears the static init flag before releasing, so the next page's CameraUtils.init starts
        // over.
        CameraUtils.initialized = false;
        CameraUtils.release();
    }

    private void reportCVResult() {
        long duration = System.currentTimeMillis() - mStartTime;
        CvLogRecord cvLogRecord = new CvLogRecord();
        // Success needs both the flag and a stored result; the text is attached only when a result
        // exists.
        boolean isSuccess = mDecodeSuccess && mResult != null ? true : false;
        cvLogRecord.setMBarScanSuccess(isSuccess);
        cvLogRecord.setScanDuration(duration);
        cvLogRecord.setDetectSuccess(BarcodeDecoder.detectSuccess);

        if (mResult != null) {
            cvLogRecord.setScanResult(mResult.getText());
        }
        MBarStatistics.getInstance().reportCvLog(cvLogRecord);

    }

    /**
     * Returns true only when the camera permission is already granted; otherwise it starts a
     * single request and returns false.
     */
    private boolean checkCameraPermission() {
        if (isRequestingPermission) {
            return false;
        }
        //检查权限
        int result = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        // Set before requesting so resumes triggered by the system permission dialog don't issue a
        // second request.
        isRequestingPermission = true;

        shouldShowRational = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
        ActivityCompat.requestPermissions(this, REQUEST_PERMISSIONS, REQUEST_PERMISSIONS_CODE);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        if (requestCode == REQUEST_PERMISSIONS_CODE) {
            // Scans the result arrays for the camera entry; other permissions are ignored.
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if (Manifest.permission.CAMERA.equals(permission)) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        isRequestingPermission = false;
                        // Starts the camera here because onResume skipped it while permission was
                        // missing.
                        mCameraView.start();
                        MBarStatistics.getInstance().recordDuration("mbar_camera_permission", System.currentTimeMillis() - mStartTime);
                        return;
                    }

                    final boolean isRational = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);//是否需要弹出权限说明。此时不再询问，返回值为false

                    // Taken only when the rationale flag was false both before and after the
                    // denial, the state Android reports once the user has chosen not to be asked
                    // again; the dialog then offers the app's system settings page.
                    if (!shouldShowRational && shouldShowRational == isRational) {
                        if (!isRational) {
                            new AlertDialog.Builder(this).setMessage(R.string.mbar_camera_permission_desc)
                                    .setPositiveButton(R.string.mbar_camera_permission_ok,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Clearing the flag lets the next onResume check
                                                    // permission again after the user returns from
                                                    // settings.
                                                    isRequestingPermission = false;
                                                    Intent intent = new Intent(
                                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                    Uri uri = Uri.parse("package:" + getPackageName());
                                                    intent.setData(uri);
                                                    startActivity(intent);
                                                }
                                            })
                                    .setNegativeButton(R.string.mbar_camera_permission_cancel,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    handleClosePermission();
                                                }
                                            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            handleClosePermission();
                                        }
                                    }).show();
                        }
                        // The dialog decides what happens next; cancelling or pressing the
                        // negative button finishes via handleClosePermission.
                        return;
                    }

                    // In any other denial the page closes.
                    handleClosePermission();
                    return;
                }
            }
        }
    }

    /**
     * Example: getSize gives 1080x1920, so point is (1920, 1080); width = 675, height = min(1200,
     * 675) = 675, then 640 after shaving 35; left = (1080 - 675) / 2 = 202, top = (1920 - 640) / 2
     * - 45 = 595; the result is Rect(202, 595, 877, 1235).
     */
    protected Rect getFramingRect(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point screenResolution = new Point();
        display.getSize(screenResolution);

        /**
         * 横屏模式
         */
        Point point = new Point();
        // Swaps the axes so point.y holds the screen width and point.x the height.
        point.x = screenResolution.y;
        point.y = screenResolution.x;
        int width;
        int height;
        int leftOffset;
        int topOffset;
        width = findDesiredDimensionInRange(point.y, MIN_FRAME_WIDTH, MAX_FRAME_WIDTH);
        height = findDesiredDimensionInRange(point.x, MIN_FRAME_HEIGHT, MAX_FRAME_HEIGHT);
        width = Math.min(width, height);
        height = Math.min(width, height);
        // Shortens the square by 35 pixels, falling back to the full width if that would make the
        // height zero or less.
        height = height - 35;
        if (height <= 0) {
            height = width;
        }
        leftOffset = (point.y - width) / 2;
        //上移45
        topOffset = (point.x - height) / 2 - 45;
        // If the upward shift would leave no room above, the frame is simply centred vertically.
        if (topOffset <= 0) {
            topOffset = (point.x - height) / 2;
        }
        return new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
    }

    /**
     * Resets the per-session flags and restarts decoding so the same page can scan again.
     */
    public void restart() {
        mHasHandleResult = false;
        mDecodeSuccess = false;
        mResult = null;
        mMbardecodeManager.start();
        mCameraView.getCameraController().resetFocus(); // 回复初始状态
        if (mConfig != null && mConfig.isContinuous()) { // 如果是连续扫码，则重置相机放大倍数
            // Passes the reciprocal of the decoder's accumulated ratio (2.0 gives 0.5), then
            // resets the static ratio to 1.
            mEdfuCameraController.setZoom((1.0f / BarcodeDecoder.zoomRatio));
            BarcodeDecoder.zoomRatio = 1.0f;
        }
    }

    protected void handleClosePermission() {
        finish();
    }

    private void setTipViewPosition(Rect frameRect) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tipTextView.getLayoutParams();
        // Places the tip 22 dp below the frame; the text view must sit in a FrameLayout for this
        // cast to hold.
        layoutParams.topMargin = frameRect.bottom + dp2px(22);
        tipTextView.setLayoutParams(layoutParams);

        tipTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Takes 5/8 of the side, multiplying before dividing, and clamps it: 1080 gives 675, 300 gives
     * 240 after clamping, 2400 gives 1500 before clamping to hardMax.
     */
    private int findDesiredDimensionInRange(int resolution, int hardMin, int hardMax) {
        int dim = resolution * 5 / 8;
        if (dim < hardMin) {
            return hardMin;
        } else if (dim > hardMax) {
            return hardMax;
        } else {
            return dim;
        }
    }

    /**
     * Truncates toward zero: 22 dp at density 2.75 is 60.5, returned as 60.
     */
    public int dp2px(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    @Deprecated
    public void setDarkListener(boolean open) {
        openDarkListener = open;
    }

    /**
     * These setters write static fields, so values persist beyond this activity and apply to any
     * later scan.
     */
    public void setScanFormat(int format) {
        ScanSettings2.format = format;
    }

    @Deprecated
    public void setScanPriority(int priority) {
        ScanSettings2.priority = priority;
    }

    private void setScanROI(RectF roi) {
        ScanRegion.roi = roi;
    }

    private void setAutoZoomerTrigger(boolean autoZoomerTrigger) {
        ScanSettings2.autoZoomerTrigger = autoZoomerTrigger;
    }

    private void setMultiCodeScanTrigger(boolean isMultiCode) {
        ScanSettings2.multiCodeScanTrigger = isMultiCode;
    }

    private void setMaxCodeNumber(int maxCodeNumber) {
        ScanSettings2.maxCodeNumber = maxCodeNumber;
    }

    private void setMultiFrameNumber(int multiFrameNumber) {
        ScanSettings2.multiFrameNumber = multiFrameNumber;
    }

    /**
     * A null argument leaves the previous config and static settings unchanged.
     */
    public void setConfig(ScanOptions options) {
        if (options == null) {
            return;
        }
        mConfig = options;
        // Fields map as the code reads: priority from getPreviewHeight, format from
        // getPreviewWidth, the dark-flash gate from isVibrate, auto zoom from isInverted,
        // multi-code from isTryHarder, frame count from getThreadCount and maximum codes from
        // getRotation.
        setScanPriority(mConfig.getPreviewHeight());
        setScanFormat(mConfig.getPreviewWidth());
        setDarkListener(mConfig.isVibrate());
        setScanROI(mConfig.getCropRect());
        setAutoZoomerTrigger(mConfig.isInverted()); // 是否要开启自动image放大后再进行识别的策略
        setMultiCodeScanTrigger(mConfig.isTryHarder()); // 是否需要多码识别
        setMultiFrameNumber(mConfig.getThreadCount()); //多次识别中的n帧中的n
        setMaxCodeNumber(mConfig.getRotation()); //多码识别的最大码个数
    }

    /**
     * Releases the camera before finishing; onDestroy later releases it again through the same
     * null check.
     */
    protected void onBack() {
        if (mCameraView != null) {
            mCameraView.release();
        }

        finish();
    }

    private void scanSuccessAction() {
        long duration = System.currentTimeMillis() - mStartTime;
        MBarStatistics.getInstance().recordDuration("mbar_process_alltime_QR", duration);
        // Vibration happens when no config is set or the config's isBeep is true; the duration is
        // recorded in both cases.
        if (mConfig != null && !mConfig.isBeep()) {
            return;
        }
        // Any failure to vibrate is swallowed so the success path continues.
        try {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(10);
            }
        } catch (Throwable e) {
        }

    }

    /**
     * Default result handling just closes the page; callers needing the result override this.
     */
    public void handleDecode(ScanResult2 rawResult) {
        finish();
    }

    /**
     * Receives decoder events; success results are always labelled QR_CODE whatever codeType the
     * decoder reports.
     */
    private DecodeCallback decodeCallback = new DecodeCallback() {
        @Override
        public void onDecodeSuccess(@NonNull DecodeResult decodeResult) {
            ScanResult2 result = new ScanResult2(decodeResult.text, BarcodeFormat.QR_CODE);
            result.rawBytes = decodeResult.rawBytes;
            result.resultPoints = decodeResult.resultPoints;
            result.codeType = decodeResult.codeType;
            result.scale = decodeResult.scale;
            result.setDecodeTime(decodeResult.decodeTime);
            result.setLightValue(LightSensorListener.getLastLightValue());
            result.setDetectInfo(decodeResult.detectInfo);
            result.setDetectTime(decodeResult.detectTime);
            result.setFrameCount(decodeResult.frameCount);
            result.setFirstFrameStamp(mFirstFrameStamp);
            // Code count is read from element 6, only when detectInfo has at least seven entries.
            if (decodeResult.detectInfo != null && decodeResult.detectInfo.length > 6) {
                result.setCodeCount((int) decodeResult.detectInfo[6]);
            }

            // mResult is replaced on every success, even after handleDecode has already run.
            mResult = result;
            if (!mHasHandleResult) {
                handleDecode(result);
                mHasHandleResult = true;
            }
            scanSuccessAction();
            long now = System.currentTimeMillis();
            long duration = now - mStartTime;

            mDecodeSuccess = true;

            // Sends the CV log on first success; onDestroy then skips it.
            if (!mHasReportCV) {
                mHasReportCV = true;
                reportCVResult();
            }
        }

        @Override
        public void onReset() {
            // Restores focus when the decoder requests a reset.
            mEdfuCameraController.resetFocus();
        }

        @Override
        public void onZoomRequired(float zoomRatio) {
            // Zoom requests apply only while the last motion reading was below kMotionRate on all
            // axes.
            if (!isMove) {
                mEdfuCameraController.setZoom(zoomRatio);
            }
        }


        @Override
        public void onBrightnessInfo(CodeBrightnessInfo info) {
            // Hands the decoder's brightness measurement and the camera controller to the exposure
            // adjuster.
            if (mMbarCameraUtils != null) {
                CameraController controller = mEdfuCameraController;
                mMbarCameraUtils.adjust(info, controller);
            }
        }
    };

    private EdfuCameraView.CameraStateListener mCameraStateListener = new EdfuCameraView.CameraStateListener() {
        @Override
        public void onStateChanged(int state) {
            // Records the camera-opened time only on the first state 1 event of this page.
            if (state == 1 && !mHasCameraOpened) {
                MBarStatistics.getInstance().recordCameraOpened(System.currentTimeMillis());
                mHasCameraOpened = true;
            }
        }
    };

    protected int getMaskViewId() {
        return DEFAULT_VIEW_ID;
    }

    protected void initMaskView(View maskView) {
        // Custom masks from subclasses are inflated but get none of the default frame, tip, flash
        // or back wiring.
        if (getMaskViewId() != DEFAULT_VIEW_ID) {
            return;
        }

        mFramingRect = getFramingRect(getApplicationContext());
        mViewFinderView = (ScanAnimView) findViewById(R.id.mbar_anim_view);
        mViewFinderView.start();
        flashlightBtn = (ImageView) findViewById(R.id.mbar_flashlight);
        flashlightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flashLight();
            }
        });
        tipTextView = (TextView) findViewById(R.id.mbar_tip);
        setTipViewPosition(mFramingRect);
        backBtn = (ImageView) findViewById(R.id.mbar_icon_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
    }

    /**
     * Toggles the torch only while the preview runs and the camera is open; otherwise the state is
     * unchanged and the button icon is just refreshed.
     */
    public boolean flashLight() {
        if (mCameraView != null && mCameraView.getPreviewStart() && mCameraView.getCameraController().isCameraOpened()) {
            if (!mFlashOn) {
                mCameraView.setFlash(2);
                // When FlashSupport reports flash support, exposure compensation is raised to at
                // least -4.
                if (FlashSupport.isFlashSupported()) {// 当前手机支持半自动闪光
                    if (FlashSupport.isAutoFlashSupported()) {// 当前版本发支持自动闪光
                        mEdfuCameraController.setExposureCompensation(Math.max(mEdfuCameraController.getExposureCompensation(), -4));
                    } else {//当前版本不支持自动闪光
                        mEdfuCameraController.setExposureCompensation(Math.max(mEdfuCameraController.getExposureCompensation(), -4));
                    }
                }
                mFlashOn = true;
                // The static flag tells ExposureAdjuster whether the flash is on.
                ExposureAdjuster.isEnabled = true;
            } else {
                mCameraView.setFlash(0);
                mFlashOn = false;
                ExposureAdjuster.isEnabled = false;
            }
        }
        if (flashlightBtn != null) {
            flashlightBtn.setImageResource(
                    mFlashOn ? R.drawable.mbar_flashlight_on : R.drawable.mbar_flashlight_off
            );
        }
        // Callers such as deepDarkListener treat true as the flash now being on.
        return mFlashOn;
    }
}
