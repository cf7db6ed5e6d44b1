/*
 * Runs liveness checks on the front camera through one shared instance. openCamera releases any
 * earlier camera, opens a front-facing one, fixes a 1280 by 720 preview and registers itself for
 * preview frames. Each frame goes to the FaceLivenessDet routine chosen by detectionType, which
 * writes output images into frameBuffer and their byte lengths into faceInfoBuffer. A passing
 * result is posted to the main looper with copies of both buffers. handleSuccess stops the preview
 * and queues saveAndNotify on the executor, which splits the buffer into JPEGs, saves one and
 * sends the file through mainHandler to onFileReady. The setters, including setFaceLivenessDet and
 * setDetectionType, must be called before frames are checked.
 */
package com.meituan.android.retail.facedetection.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Keep;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;

import com.meituan.android.facedetection.algo.FaceLivenessDet;
import com.meituan.android.retail.facedetection.config.DetectionDefaults;
import com.meituan.android.retail.facedetection.config.DetectionParams;
import com.meituan.android.retail.facedetection.log.Logger;
import com.meituan.android.retail.facedetection.view.CameraPreviewView;
import com.meituan.android.time.SntpClock;
import com.sankuai.android.jarvis.Jarvis;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.jetbrains.annotations.NotNull;

/**
 * 描述：相机管理
 */
public class CameraManager implements Camera.PreviewCallback {
    /**
     * 人脸识别 Log 标签
     */
    private static final String TAG = "RetailFaceDetection-CameraManager";
    /**
     * 相机
     */
    private Camera camera;
    /**
     * 预览视图
     */
    private CameraPreviewView surfaceView;
    /**
     * 检测输出的图片数据
     */
    byte[] frameBuffer = null;
    /**
     * 检测参数
     */
    int[] detectionParams = null;
    /**
     * 输出图片各自的字节长度
     */
    int[] faceInfoBuffer = new int[3];
    /**
     * Two fixed-size work arrays passed to every detection call together with the frame. They are
     * allocated once and reused across frames and detection types.
     */
    byte[] scratchBuffer1 = new byte[264];
    byte[] scratchBuffer2 = new byte[132];
    /**
     * 检测结果通知
     */
    private IDetection detectionCallback;
    /**
     * Held weakly so the singleton does not keep a Context alive. Once it is cleared,
     * saveBitmapFile falls back to the external storage root.
     */
    private WeakReference<Context> contextRef;
    /**
     * True between startPreview and stopPreview. It stops both from repeating and lets
     * handleSuccess act only while frames are flowing.
     */
    private boolean previewing;
    /**
     * Set by setFaceParams and setCropRect so the next frame rebuilds detectionParams.
     * setImageParams does not set it, because image params are read only when saving.
     */
    private boolean paramsChanged;
    /**
     * Bound to the main looper. Every message is treated as a saved image: arg1 carries the detection type and obj the file.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NotNull Message msg) {
            super.handleMessage(msg);
            if (detectionCallback != null) {
                detectionCallback.onFileReady(msg.arg1, (File) msg.obj);
            } else {
                Logger.log(TAG, "onFileReady failed, mIDetection is null");
            }
        }
    };
    private FaceLivenessDet faceLivenessDet;
    /**
     * -1 selects no routine. onPreviewFrame returns early for any value other than 1 to 4, so
     * frames are ignored until setDetectionType is called, and again after release.
     */
    private int detectionType = -1;
    /**
     * Result codes that count as a pass. It must not be null, since containsResult iterates over
     * it. An empty array makes every frame a failure.
     */
    private int[] passingResults = DetectionDefaults.SUCCESS_CODES;
    private DetectionParams.FaceParams faceParams = new DetectionParams.FaceParams();
    private DetectionParams.ImageParams imageParams = new DetectionParams.ImageParams();
    /**
     * Crop given as fractions of the frame, defaulting to the whole frame. onPreviewFrame turns it
     * into pixel bounds in detectionParams.
     */
    private RectF cropRect = new RectF(0.0f, 0.0f, 1.0f, 1.0f);

    private CameraManager() {
    }

    /**
     * Returns the one shared instance, so every caller shares all setters and camera state.
     */
    public static CameraManager getInstance() {
        return INSTANCE;
    }

    public void setDetectionCallback(IDetection listener) {
        detectionCallback = listener;
    }

    public void setFaceLivenessDet(FaceLivenessDet sdk) {
        faceLivenessDet = sdk;
    }

    public void setPassingResults(int[] successCodes) {
        passingResults = successCodes;
    }

    public void setFaceParams(DetectionParams.FaceParams params) {
        faceParams = params;
        paramsChanged = true;
    }

    public void setCropRect(RectF dividedRect) {
        cropRect = dividedRect;
        paramsChanged = true;
    }

    public void setImageParams(DetectionParams.ImageParams params) {
        imageParams = params;
    }

    public void setDetectionType(int chosenDetection) {
        detectionType = chosenDetection;
    }

    /**
     * Takes effect only after openCamera has set camera. Before that it only logs.
     */
    public void setPreviewDisplay(SurfaceHolder previewHolder) {
        try {
            if (camera != null) {
                camera.setPreviewDisplay(previewHolder);
            } else {
                Logger.log(TAG, "setPreViewDisplay failed, mCamera is null");
            }
        } catch (IOException e) {
            Logger.logError(TAG, "setPreViewDisplay failed", e);
        }
    }

    /**
     * 初始化相机
     */
    public void openCamera(Context context, CameraPreviewView preview) {
        if (context == null) {
            Logger.log(TAG, "openCamera failed, context is null");
            return;
        }
        // Releases a previously opened camera first so reopening does not leave it held.
        // previewing is cleared so startPreview works on the new camera.
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.setPreviewCallback(null);
                camera.release();
            } catch (Exception e) {
                Logger.logError(TAG, "openCamera reset camera failed", e);
            }
            if (previewing) {
                previewing = false;
            }
            camera = null;
        }
        // Picks the lowest-index front-facing camera. If none is found, the method only logs and
        // returns, without calling onFail.
        int cameraId = -1;
        int cameraNum = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < cameraNum; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }
        if (cameraId == -1) {
            Logger.log(TAG, "openCamera failed, no facing front camera");
            return;
        }
        // Checked after the old camera has already been released, so a missing permission leaves
        // no camera open and reports code -10002.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (detectionCallback != null) {
                detectionCallback.onFail(-10002, "\u65e0\u76f8\u673a\u6743\u9650");
            }
            Logger.log(TAG, "openCamera failed, \u65e0\u76f8\u673a\u6743\u9650");
            return;
        }
        try {
            // Camera.open throws RuntimeException when opening fails; that case is reported as
            // code -10000.
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            if (detectionCallback != null) {
                detectionCallback.onFail(-10000, "\u76f8\u673a\u9519\u8bef");
            }
            Logger.log(TAG, "openCamera failed, \u76f8\u673a\u9519\u8bef");
            return;
        }
        // Context is stored only after a successful open. Parameters are set before the frame
        // callback is registered, and surfaceView is set last; onPreviewFrame and handleSuccess
        // both check it.
        contextRef = new WeakReference<>(context);
        configureCameraParameters();
        configureCamera();
        surfaceView = preview;
    }

    /**
     * 具体化相机参数
     */
    private void configureCameraParameters() {
        if (camera != null) {
            try {
                Camera.Parameters p = camera.getParameters();
                // With targets 720 and 1280, a 1280x720 size matches exactly. This size only feeds
                // the picture aspect ratio, because the preview is then fixed at 1280 by 720. The
                // fallback ratio equals 1280/720.
                Camera.Size previewSize = findClosestPreviewSize(p.getSupportedPreviewSizes(),
                        720, 1280);
                Camera.Size pictureSize = findClosestPictureSize(p.getSupportedPictureSizes(),
                        previewSize != null ?
                                (previewSize.width * 1.0f / previewSize.height)
                                : 1.7777778f);
                p.setPreviewSize(1280, 720);
                p.setJpegQuality(100);
                // Any failure here, including a null pictureSize from an empty list, is caught and
                // logged. The camera then keeps its earlier parameters, because setParameters is
                // never reached.
                p.setPictureSize(pictureSize.width, pictureSize.height);
                camera.setParameters(p);
            } catch (Exception e) {
                Logger.logError(TAG, "configureCameraParameters failed", e);
            }
        } else {
            Logger.log(TAG, "configureCameraParameters failed, mCamera is null");
        }
    }

    /**
     * 具体化相机
     */
    private void configureCamera() {
        if (camera != null) {
            try {
                // Rotates only the on-screen preview by 90 degrees. The bytes handed to
                // onPreviewFrame are not rotated.
                camera.setDisplayOrientation(90);
                camera.setPreviewCallback(this);
            } catch (Exception e) {
                Logger.logError(TAG, "configureCamera failed", e);
            }
        } else {
            Logger.log(TAG, "configureCamera failed, mCamera is null");
        }
    }

    /**
     * 启动预览
     */
    public void startPreview() {
        if (camera != null && !previewing) {
            try {
                camera.startPreview();
            } catch (RuntimeException e) {
                Logger.logError(TAG, "startPreview failed", e);
            }
            // Registered again here because stopPreview clears the callback.
            camera.setPreviewCallback(this);
            previewing = true;
        } else {
            Logger.log(TAG, "startPreview failed, mCamera is null or is running");
        }
    }

    /**
     * 停止预览
     */
    public void stopPreview() {

        if (camera != null && previewing) {
            try {
                camera.stopPreview();
            } catch (RuntimeException e) {
                Logger.logError(TAG, "stopPreview failed", e);
            }
            // Clearing the callback stops frames from reaching onPreviewFrame. Resetting
            // previewing also makes a result posted earlier find nothing to do in handleSuccess.
            camera.setPreviewCallback(null);
            previewing = false;
        } else {
            Logger.log(TAG, "stopPreview failed, mCamera is null or is not running");
        }
    }

    /**
     * 选择最接近的预览尺寸
     *
     * @param sizes  尺寸列表
     * @param width  宽度
     * @param height 高度
     * @return 最接近尺寸
     */
    private Camera.Size findClosestPreviewSize(List<Camera.Size> sizes, int width, int height) {
        Camera.Size bestMatch = null;
        int minDiff = Integer.MAX_VALUE;
        if (sizes != null && sizes.size() > 0) {
            for (Camera.Size currentSize : sizes) {
                // Compares each size's width with the height argument and its height with the
                // width argument. With 720 and 1280, a 1920x1080 size scores 640 + 360 = 1000,
                // while 1280x720 scores 0 and is returned at once.
                int diff = Math.abs(currentSize.width - height) + Math.abs(currentSize.height - width);
                if (diff == 0) {
                    return currentSize;
                }
                // The strict comparison keeps the first size on ties. A null or empty list returns
                // null.
                if (diff < minDiff) {
                    minDiff = diff;
                    bestMatch = currentSize;
                }
            }
        }
        return bestMatch;
    }

    /**
     * 选择最接近的图片尺寸
     *
     * @param sizes       尺寸列表
     * @param aspectRatio 宽高比
     * @return 最接近尺寸
     */
    private Camera.Size findClosestPictureSize(List<Camera.Size> sizes, float aspectRatio) {
        Camera.Size bestMatch = null;
        float minDiff = Float.MAX_VALUE;
        if (sizes != null && sizes.size() > 0) {
            for (Camera.Size currentSize : sizes) {
                // Uses <=, so on equal differences the later size in the list wins. For a ratio of
                // 1.778, 4000x3000 differs by about 0.444 and 1920x1080 by about 0, so 1920x1080
                // is chosen.
                if (Math.abs(currentSize.width * 1.0f / currentSize.height - aspectRatio) <= minDiff) {
                    minDiff = Math.abs(currentSize.width * 1.0f / currentSize.height - aspectRatio);
                    bestMatch = currentSize;
                }
            }
        }
        return bestMatch;
    }

    /**
     * 释放资源
     */
    public void release() {
        if (camera != null) {
            // Reset so frames are ignored until a detection type is set again.
            detectionType = -1;
            stopPreview();
            camera.setPreviewCallback(null);
            // With surfaceView cleared, any later handleSuccess call does nothing.
            surfaceView = null;
            camera.release();
            camera = null;
        }
        // Runs even when there is no camera. It drops pending main-looper posts and messages, so
        // results and file notices queued before release are not delivered.
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Ignores both arguments and returns 720/1280, the portrait ratio of the fixed preview size.
     */
    public float getPreviewAspectRatio(int rotation, int orientation) {
        return 0.5625F;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (surfaceView != null) {
            // Redraws the preview view on each frame, before any detection work.
            surfaceView.invalidate();
        }
        if (faceLivenessDet != null) {
            Camera.Size previewSize = null;
            if (camera != null) {
                try {
                    // Read on every frame. A failure, or a null camera argument, drops the frame.
                    previewSize = camera.getParameters().getPreviewSize();
                } catch (Exception e) {
                    Logger.logError(TAG, "camera getPreviewSize failed", e);
                }
            }
            if (previewSize == null) {
                Logger.log(TAG, "onPreviewFrame failed, get preview size failed");
                return;
            }
            int frameWidth = previewSize.width;
            int frameHeight = previewSize.height;
            if (detectionParams == null || paramsChanged) {
                // Packs the frame size, the crop in pixels and the three face params. With the
                // default crop and a 1280x720 frame this gives {1280, 720, 0, 0, 1280, 720, ...}.
                // The left and right edges scale by frame height, the top and bottom edges by
                // frame width.
                detectionParams = new int[]{frameWidth, frameHeight, (int) ((1 - cropRect.right) * frameHeight),
                        (int) (cropRect.top * frameWidth), (int) ((cropRect.bottom - cropRect.top) * frameWidth),
                        (int) ((cropRect.right - cropRect.left) * frameHeight),
                        faceParams.first,
                        faceParams.second,
                        faceParams.third};
                paramsChanged = false;
            }
            // Allocated once from the first frame's size and then reused: 1280 * 720 * 3 =
            // 2,764,800 bytes. A pass hands copies of it and faceInfoBuffer to the save, since the
            // next frame overwrites both.
            if (frameBuffer == null) {
                frameBuffer = new byte[frameWidth * frameHeight * 3];
            }
            int result;
            // Each case calls a different FaceLivenessDet routine with the same input and output
            // buffers.
            switch (detectionType) {
                case 1:
                    result = faceLivenessDet.wrapBlinkDet(data,
                            detectionParams, frameBuffer,
                            faceInfoBuffer, scratchBuffer1, scratchBuffer2);
                    break;
                case 2:
                    result = faceLivenessDet.wrapOpenMouthDet(data,
                            detectionParams, frameBuffer,
                            faceInfoBuffer, scratchBuffer1, scratchBuffer2);
                    break;
                case 3:
                    result = faceLivenessDet.wrapUpheadDet(data,
                            detectionParams, frameBuffer,
                            faceInfoBuffer, scratchBuffer1, scratchBuffer2);
                    break;
                case 4:
                    result = faceLivenessDet.wrapSwivelheadDet(data,
                            detectionParams, frameBuffer,
                            faceInfoBuffer, scratchBuffer1, scratchBuffer2);
                    break;
                default:
                    return;
            }
            // A pass is posted only when a callback exists. Otherwise even a passing result
            // reaches the else branch and is only logged. Every failing frame calls onFail with
            // the raw result and an empty message, so onFail fires once per frame while detection
            // runs.
            if (containsResult(passingResults, result) && detectionCallback != null) {
                Logger.log(TAG, "result " + result);
                mainHandler.post(new ResultNotifier(this, result, frameBuffer.clone(), faceInfoBuffer.clone()));
            } else {
                if (detectionCallback != null) {
                    detectionCallback.onFail(result, "");
                } else {
                    Logger.log(TAG, "onPreviewFrame failed, mIDetection is null");
                }
            }
        } else {
            Logger.log(TAG, "onPreviewFrame failed, mFaceLivenessDet is null");
        }
    }

    /**
     * Does nothing once release has cleared the preview view or an earlier pass has stopped the
     * preview. Otherwise it stops the preview, so no later frame passes too, reports success and
     * hands the save work to the executor.
     */
    final void handleSuccess(int result, byte[] frame, int[] sizes) {
        if (surfaceView != null && previewing) {
            stopPreview();
            if (detectionCallback != null) {
                detectionCallback.onSuccess();
            }
            // Decoding, scaling and writing run on the executor rather than on the caller's
            // thread.
            executor.execute(new SuccessRunnable(this, result, frame, sizes));
        } else {
            Logger.log(TAG, "onPreviewFrame failed, mCameraSurfacePreview is null or preview is stopped");
        }
    }

    /**
     * Stops at the first null image. Only the first image that saves successfully is delivered;
     * handleSuccess has already stopped the preview. If every save fails, nothing is sent.
     */
    final void saveAndNotify(int result, byte[] frame, int[] sizes) {
        Bitmap[] bitmaps = decodeJpegSegments(frame, sizes);
        if (bitmaps == null || bitmaps.length == 0) {
            Logger.log(TAG, "face detection succeed, but has no images!");
            return;
        }
        for (Bitmap bitmap : bitmaps) {
            if (bitmap == null) {
                return;
            }
            File savedFile = saveBitmapFile(bitmap, imageParams.quality);
            if (savedFile != null) {
                Message msg = mainHandler.obtainMessage();
                msg.obj = savedFile;
                // arg1 holds the passing result code returned by the detection call, which
                // mainHandler passes on to onFileReady.
                msg.arg1 = result;
                mainHandler.sendMessage(msg);
                return;
            }
        }
    }

    private boolean containsResult(int[] codes, int result) {
        // Linear scan over the codes; duplicate codes do no harm.
        for (int code : codes) {
            if (code == result) {
                return true;
            }
        }
        return false;
    }

    private Bitmap[] decodeJpegSegments(byte[] buffer, int[] sizes) {
        // Null or empty input yields null, which saveAndNotify treats as having no images.
        if (buffer == null || sizes == null
                || buffer.length == 0 || sizes.length == 0) {
            return null;
        }

        Bitmap[] bitmaps = new Bitmap[sizes.length];
        int startIndex = 0;
        // Segments are laid end to end: segment i starts at the sum of the earlier sizes. With
        // sizes {5000, 3000, 0}, the second segment is decoded from offset 5000 for 3000 bytes. A
        // segment that runs past the buffer, or that BitmapFactory cannot decode, stays null and
        // ends saveAndNotify's loop there.
        for (int i = 0; i < sizes.length; i++) {
            if (startIndex + sizes[i] <= buffer.length) {
                bitmaps[i] = BitmapFactory.decodeByteArray(buffer, startIndex, sizes[i]);
            }
            startIndex += sizes[i];
        }
        return bitmaps;
    }

    private File saveBitmapFile(Bitmap bitmap, int quality) {
        Bitmap scaledBmp = bitmap;
        // Only scales down, keeping the aspect ratio. A 1280x720 image with maxWidth 640 becomes
        // 640 by round(640 * 0.5625) = 360.
        int maxWidth = imageParams.maxWidth;
        if (scaledBmp.getWidth() > maxWidth) {
            int newHeight = Math.round(maxWidth * ((float) scaledBmp.getHeight() / scaledBmp.getWidth()));
            scaledBmp = Bitmap.createScaledBitmap(scaledBmp, maxWidth, newHeight, true);
        }
        File file = new File(Environment.getExternalStorageDirectory().getPath());
        Context ctx = contextRef != null ? contextRef.get() : null;
        // Uses the app's external Pictures directory while the weakly held context is alive, and
        // otherwise the external storage root.
        File targetDir = ctx != null ? ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES) : file;
        // The file name carries the SntpClock time in milliseconds.
        File imageFile = new File(targetDir, "dressing_" + SntpClock.currentTimeMillis() + ".jpg");
        try {
            BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(imageFile));
            scaledBmp.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();
            return imageFile;
        } catch (IOException e) {
            Logger.logError(TAG, "saveBitmapFile failed", e);
        }

        return null;
    }

    /**
     * 内部单例模式
     */
    private static final CameraManager INSTANCE = new CameraManager();

    /**
     * 相机回调
     */
    @Keep
    public interface IDetection {

        /**
         * 活体检测成功回调
         */
        void onSuccess();

        /**
         * 保存文件成功回调
         *
         * @param type 检测类型
         * @param file 图片文件
         */
        void onFileReady(int type, File file);

        /**
         * 活体检测失败回调
         *
         * @param type 失败类型
         * @param msg  提示信息
         */
        void onFail(int type, String msg);
    }

    /**
     * 线程池
     */
    private final ExecutorService executor = Jarvis.newFixedThreadPool("delivery_face_handle_thread", 4);
}
