/*
 * Shows a Camera2 preview inside a React Native view, takes still photos and reports each saved
 * file path back to JavaScript. createViewInstance records the screen size, builds a TextureView
 * and calls openCamera. Once the texture is ready the device opens, createPreviewSession picks
 * preview and JPEG sizes and builds a session, and onConfigured starts the repeating preview.
 * takePicture sends a still request to the ImageReader, whose listener runs SaveImageTask to crop
 * by the current pinch zoom, rotate, write a JPEG and emit a topChange event. The manager keeps
 * one camera, one session and one TextureView in fields, so each new view instance replaces the
 * previous ones.
 */
package com.meituan.grocery.android.tms.business.fastcamera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Size;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.meituan.grocery.logistics.base.log.AppLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class FastCamera2Manager extends SimpleViewManager<View> {

    // props
    private static final String REACT_CLASS = "FastCamera2";
    /**
     * Prop name JavaScript uses to set isFlashOn through setIsFlashOn.
     */
    private static final String IS_FLASH_ON = "isFlashOn";

    /**
     * Set from JavaScript and read only by takePicture, so it affects the still capture and not
     * the preview.
     */
    private Boolean isFlashOn = false;
    /**
     * Read from FLASH_INFO_AVAILABLE in openCamera; takePicture asks for the torch only when this
     * and isFlashOn are both true.
     */
    private Boolean hasFlash = false;

    // params
    private TextureView mTextureView;
    /**
     * Set in onOpened; switchCamera, takePicture and createPreviewSession use it without a null
     * check, so they rely on the camera having opened first.
     */
    private CameraDevice mCameraDevice;
    /**
     * Holds "0" or "1" as a string; switchCamera toggles between them and getRealOrientation picks
     * 270 degrees for "1".
     */
    private String mCameraId;
    private ReactApplicationContext mContext;
    /**
     * Characteristics of the camera named by mCameraId, re-read on every switch because zoom
     * limit, sensor size and output sizes differ per camera.
     */
    private CameraCharacteristics mCharacteristics;
    /**
     * Set in onConfigured; preview updates, pinch zoom and takePicture all submit through it.
     */
    private CameraCaptureSession mCaptureSession;
    /**
     * Replaced in getCurrentPreviewSizes and again in createPreviewSession, closing the old reader
     * each time; only the second reader gets the image listener, so captures land in that one.
     */
    private ImageReader mImageReader;
    /**
     * Rebuilt on every takePicture with auto exposure on, so the AE change made after a capture
     * does not carry over to the next one.
     */
    private CaptureRequest.Builder mCaptureBuilder;
    /**
     * Repeating preview request; the pinch handler writes the zoom crop into it and updatePreview
     * resubmits it.
     */
    private CaptureRequest.Builder mPreviewBuilder;
    private CameraManager mCameraManager;
    /**
     * Context of the most recent view, used for the media scan broadcast and the JS event.
     */
    private ThemedReactContext mReactContext;

    /**
     * Display size in pixels, set in createViewInstance; it must be set before openCamera because
     * view layout and size selection read it.
     */
    private int mScreenWidth;
    private int mScreenHeight;

    private Rect mActiveArraySize;
    /**
     * Both chosen by findOptimalSize in createPreviewSession and expressed in the camera's
     * landscape orientation.
     */
    private Size mCaptureOptimalSize;
    private Size mPreviewOptimalSize;

    /**
     * Directory for saved photos, ending in a separator so a file name can be appended directly.
     */
    public String localPicPath = Environment.getExternalStorageDirectory().getPath() + File.separator +  "grocery-android-gmst-fastCamera" + File.separator;

    /**
     * Distance between the first two pointers at the last multi-touch event; zero means no earlier
     * sample, so the first two-finger event only records a distance and leaves zoom unchanged.
     */
    public float finger_spacing = 0;
    /**
     * Starts at 1 and is kept between 1 and maxzoom by the pinch handler. It is reset to 1 when
     * the device disconnects or errors, or when the camera is switched.
     */
    public int zoom_level = 1;

    /**
     * Command ids returned from getCommandsMap and dispatched in receiveCommand.
     */
    public static final int COMMAND_SWITCH_CAMERA = 1;
    public static final int COMMAND_TAKE_PICTURE  = 2;

    /**
     * Only stores the context; the camera service is looked up later in openCamera.
     */
    public FastCamera2Manager(ReactApplicationContext context) {
        mContext = context;
    }

    // 打开摄像头
    @SuppressLint({"MissingPermission", "WrongConstant"})
    public void openCamera() {
        // Kept in a field because the texture listener, switchCamera and the device callbacks
        // reuse it.
        mCameraManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
        try {
            // 默认打开 id 为 0 的摄像头
            mCameraId = String.valueOf(0);
            // Logs every available camera id, although the code only ever opens ids 0 and 1.
            AppLogger.info("cameraManager", Arrays.toString(mCameraManager.getCameraIdList()));
            mCharacteristics = mCameraManager.getCameraCharacteristics(mCameraId);
            // 判断是否有闪光灯
            hasFlash = mCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);

            // Runs before the device opens: it installs the pinch listener and sizes the view from
            // mCharacteristics.
            getCurrentPreviewSizes();

            // The device is opened only once the texture exists, because createPreviewSession,
            // reached from onOpened, needs its SurfaceTexture.
            mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    try {
                        // A null handler delivers the device callbacks on the calling thread's
                        // looper, here the main thread.
                        mCameraManager.openCamera(mCameraId, mCameraDeviceCallback, null);
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                        AppLogger.info(REACT_CLASS, "openCamera failed: " + e.toString());
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    // Returning false leaves releasing the SurfaceTexture to the caller instead of
                    // the TextureView.
                    return false;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }
            });
        } catch (CameraAccessException e) {
            e.printStackTrace();
            AppLogger.info(REACT_CLASS, "openCamera failed: " + e.toString());
        }
    }

    // 切换前后摄像头
    @SuppressLint("MissingPermission")
    public void switchCamera() {
        try {
            // The old device is closed first; the new one reaches onOpened, which builds a fresh
            // preview session for it. This needs a camera to have opened already.
            mCameraDevice.close();
            // Reset because the crop region is derived from the new camera's zoom limit and sensor
            // size.
            zoom_level = 1;
            if (mCameraId.equals(String.valueOf(0))) {
                mCameraId = String.valueOf(1);
            } else {
                mCameraId = String.valueOf(0);
            }
            mCharacteristics = mCameraManager.getCameraCharacteristics(mCameraId);
            getCurrentPreviewSizes();
            mCameraManager.openCamera(mCameraId, mCameraDeviceCallback, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
            AppLogger.info(REACT_CLASS, "switchCamera failed: " + e.toString());
        }
    }

    /**
     * Prepares view and zoom state for the camera in mCharacteristics: sizes the TextureView to
     * the full screen, installs the pinch-zoom listener and makes a first JPEG reader.
     * createPreviewSession later resizes the view and replaces the reader.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void getCurrentPreviewSizes() {
        // 获取当前摄像头预览尺寸
        mActiveArraySize = mCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        mTextureView.setLayoutParams(new ViewGroup.LayoutParams(mScreenWidth, mScreenHeight));
        // 监听触屏事件 双指缩放
        mTextureView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Read on every touch so the limit follows whichever camera is currently selected.
                float maxzoom = (mCharacteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM)) * 3;
                Rect rect = mCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);

                event.getAction();
                // One zoom step per multi-touch event, in the direction the fingers moved since
                // the last event; for example spacing 300 then 320 with zoom_level 2 gives 3 if
                // maxzoom exceeds 2.
                if (event.getPointerCount() > 1) {
                    float current_finger_spacing = getFingerSpacing(event);
                    if (finger_spacing != 0) {
                        if (current_finger_spacing > finger_spacing && maxzoom > zoom_level) {
                            zoom_level++;
                        } else if (current_finger_spacing < finger_spacing && zoom_level > 1) {
                            zoom_level--;
                        }
                        // Uses the active array size so the crop is in sensor coordinates, as
                        // SCALER_CROP_REGION expects.
                        mPreviewBuilder.set(CaptureRequest.SCALER_CROP_REGION, getCropRectByZoom(rect.width(), rect.height()));
                    }
                    finger_spacing = current_finger_spacing;
                }
                // The request is resubmitted on every touch event, single-finger ones included;
                // the catches cover touches that arrive before the session or builder exist.
                try {
                    mCaptureSession.setRepeatingRequest(mPreviewBuilder.build(), null, null);
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                } catch (IllegalStateException ex) {
                    ex.printStackTrace();
                }
                // Consumes every touch so the view keeps receiving the rest of the gesture after
                // the first down event.
                return true;
            }
        });
        // mImageReader 的宽高是以相机左上角为基准的，一定要设成竖屏
        if (mImageReader != null) {
            mImageReader.close();
        }
        // Width and height are swapped from the landscape active array to give a portrait-shaped
        // reader holding at most one image.
        mImageReader = ImageReader.newInstance(mActiveArraySize.height(), mActiveArraySize.width(), ImageFormat.JPEG, 1);
    }

    /**
     * Returns a centred inset rectangle whose margin grows linearly with zoom_level. With width
     * 4000, height 3000, maxzoom 12 and zoom_level 2: width margin 4000 - 333 = 3667, then 36 * 2
     * = 72; height margin 3000 - 250 = 2750, then 27 * 2 = 54, rounded down to 52; result Rect(72,
     * 52, 3928, 2948). The preview passes sensor size and SaveImageTask passes the decoded bitmap
     * size.
     */
    private Rect getCropRectByZoom(int width, int height) {
        // The camera's maximum digital zoom times three, the same value the pinch handler caps
        // zoom_level with.
        float maxzoom = (mCharacteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM)) * 3;
        Log.i("getCropRectByZoom", " " + maxzoom);
        int croppedWidth = width - (int) ((float) (width) / maxzoom);
        // Integer division comes first, so the margin moves in steps of one hundredth of the
        // trimmed size per zoom level.
        croppedWidth = (croppedWidth / 100) * zoom_level;
        croppedWidth = croppedWidth - (croppedWidth & 3); // 对齐到 4 的倍数

        int croppedHeight = height - (int) ((float) (height) / maxzoom);
        croppedHeight = (croppedHeight / 100) * zoom_level;
        croppedHeight = croppedHeight - (croppedHeight & 3);

        return new Rect(croppedWidth, croppedHeight, width - croppedWidth, height - croppedHeight);
    }

    /**
     * Euclidean distance between pointer 0 and pointer 1; callers must ensure at least two
     * pointers are down.
     */
    private float getFingerSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Returns null only when availableSizes is empty; otherwise one of the two passes picks a
     * size.
     */
    private Size findOptimalSize(Size[] availableSizes, float desiredRatio) {
        float error = Float.MAX_VALUE;
        Size bestSize = null;
        float aspectRatio;
        for (Size size : availableSizes) {
            // Camera sizes are landscape, so width is checked against screen height and height
            // must equal screen width exactly. When no size matches, the size with the closest
            // ratio is used instead. For example, on
            // a 1080x2340 screen (ratio 2.17), 2160x1080 (2.0) beats 1920x1080 (1.78).
            if (size.getWidth() <= mScreenHeight && size.getHeight() == mScreenWidth) {
                aspectRatio = (float) size.getWidth() / size.getHeight();
                if (Math.abs(aspectRatio - desiredRatio) < error) {
                    error = Math.abs(aspectRatio - desiredRatio);
                    bestSize = size;
                }
            }
        }
        // Fallback when no size is exactly as tall as the screen is wide; error is still
        // Float.MAX_VALUE here, so the first size compared is accepted.
        if (bestSize == null) {
            for (Size size : availableSizes) {
                aspectRatio = (float) size.getWidth() / size.getHeight();
                if (Math.abs(aspectRatio - desiredRatio) < error) {
                    error = Math.abs(aspectRatio - desiredRatio);
                    bestSize = size;
                }
            }
        }
        return bestSize;
    }

    // 创建预览
    private void createPreviewSession() {
        try {
            // The texture exists here because the device is first opened from
            // onSurfaceTextureAvailable.
            SurfaceTexture texture = mTextureView.getSurfaceTexture();
            StreamConfigurationMap map = mCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Size[] previewSizes = map.getOutputSizes(SurfaceTexture.class);
            Size[] captureSizes = map.getOutputSizes(ImageFormat.JPEG);

            // 目标宽高比例
            float desiredRatio = (float) mScreenHeight / mScreenWidth;

            // 最佳预览尺寸
            mPreviewOptimalSize = findOptimalSize(previewSizes, desiredRatio);
            // 最佳拍摄尺寸
            mCaptureOptimalSize = findOptimalSize(captureSizes, desiredRatio);

            // The view takes the preview size turned to portrait, so the preview height becomes
            // the view width.
            mTextureView.setLayoutParams(new ViewGroup.LayoutParams(mPreviewOptimalSize.getHeight(), mPreviewOptimalSize.getWidth()));

            // setting the targeting ImageReader
            if (mImageReader != null) {
                mImageReader.close();
            }
            // Replaces the reader from getCurrentPreviewSizes and attaches the listener, so stills
            // arrive in the chosen capture size.
            mImageReader = ImageReader.newInstance(mCaptureOptimalSize.getWidth(), mCaptureOptimalSize.getHeight(), ImageFormat.JPEG, 1);
            Log.i("capture", "width: " + mCaptureOptimalSize.getHeight() + "height: " + mCaptureOptimalSize.getWidth());
            mImageReader.setOnImageAvailableListener(mImageReaderListener, null);
            Log.i("capture", "imagereader: " + mImageReader.getWidth() + " " + mImageReader.getHeight());

            // The buffer stays in the camera's landscape size while the view above has the
            // portrait shape.
            texture.setDefaultBufferSize(mPreviewOptimalSize.getWidth(), mPreviewOptimalSize.getHeight());
            Surface surface = new Surface(texture);
            mPreviewBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            // 竖屏
            mPreviewBuilder.set(CaptureRequest.JPEG_ORIENTATION, 90);
            // 连续自动对焦
            mPreviewBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            mPreviewBuilder.addTarget(surface);

            // Both surfaces must be registered when the session is created: the preview targets
            // the texture and takePicture later targets the reader on the same session.
            List<Surface> outputSurfaces = new ArrayList<>();
            outputSurfaces.add(surface);
            outputSurfaces.add(mImageReader.getSurface());

            // Asynchronous; the preview only starts in mCaptureSessionCallback.onConfigured.
            mCameraDevice.createCaptureSession(outputSurfaces, mCaptureSessionCallback, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
            AppLogger.info(REACT_CLASS, "createPreviewSession failed: " + e.toString());
        }
    }

    // 更新预览
    private void updatePreview() {
        try {
            // Restarts the repeating preview from mPreviewBuilder, which carries the current zoom
            // crop.
            mCaptureSession.setRepeatingRequest(mPreviewBuilder.build(), null, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
            AppLogger.info(REACT_CLASS, "updatePreview failed: " + e.toString());
        }
    }

    /**
     * Sends one still request to the ImageReader on the live session; the JPEG reaches
     * mImageReaderListener and captureCallback restarts the preview. Needs both the device and the
     * session to exist.
     */
    public void takePicture() {
        try {
            mCaptureBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            // 打开自动曝光
            mCaptureBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
            // 有闪光灯且开启时使用常亮模式
            if (hasFlash && isFlashOn) {
                // TORCH keeps the flash lit through the capture instead of a single pulse; with
                // CONTROL_AE_MODE_ON the camera honours FLASH_MODE.
                mCaptureBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
            } else {
                mCaptureBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
            }
            // target the built taking picture listener
            mCaptureBuilder.addTarget(mImageReader.getSurface());
            mCaptureSession.capture(mCaptureBuilder.build(), captureCallback, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rotation in degrees applied to the saved bitmap: camera id 1 gets 270 and any other id gets
     * 90.
     */
    private int getRealOrientation() {
        // 这里写死了 fix 为 portrait
        if (String.valueOf(1).equals(mCameraId)) {
            return 270;
        }
        return 90;
    }

    // 打开相机回调
    private CameraDevice.StateCallback mCameraDeviceCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(@NonNull CameraDevice camera) {
            // Stored before createPreviewSession because that method builds its requests and
            // session from this field.
            mCameraDevice = camera;
            // 创建预览
            createPreviewSession();
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice camera) {
            camera.close();
            zoom_level = 1;
        }

        @Override
        public void onError(@NonNull CameraDevice camera, int error) {
            camera.close();
            zoom_level = 1;
        }
    };

    // 建立预览对话回调
    private CameraCaptureSession.StateCallback mCaptureSessionCallback = new CameraCaptureSession.StateCallback() {
        @Override
        public void onConfigured(@NonNull CameraCaptureSession session) {
            // Stored first because updatePreview submits through mCaptureSession.
            mCaptureSession = session;
            // bind jpeg and update preview again
            updatePreview();
        }

        @Override
        public void onConfigureFailed(@NonNull CameraCaptureSession session) {
            // No retry is made, so no preview runs for this session.
            Toast.makeText(mContext, "Failed to configure camera", Toast.LENGTH_SHORT).show();
        }
    };

    // 建立拍照对话回调
    private CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                                    @NonNull CaptureRequest request,
                                    @NonNull TotalCaptureResult result) {
            // Auto exposure is turned off only in mCaptureBuilder, which takePicture rebuilds with
            // auto exposure on; the repeating preview is then resubmitted.
            super.onCaptureCompleted(session, request, result);
            // 将自动曝光设为关闭
            mCaptureBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF);
            // 更新预览
            updatePreview();
        }
    };

    // 记录存储
    private class SaveImageTask implements Runnable {
        /**
         * Runs on a background thread and reads zoom_level and mCameraId when it runs, so crop and
         * rotation follow the camera state at save time.
         */
        @Override
        public void run() {
            // 最新可用的Image
            Image mImage = mImageReader.acquireLatestImage();
            // A JPEG image has a single plane holding the compressed bytes, which BitmapFactory
            // then decodes.
            ByteBuffer buffer = mImage.getPlanes()[0].getBuffer();
            byte[] bytes = new byte[buffer.capacity()];
            buffer.get(bytes);
            Bitmap image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, null);
            // The zoom crop is recomputed for the decoded bitmap's own width and height rather
            // than the sensor size.
            Rect rect = getCropRectByZoom(image.getWidth(), image.getHeight());
            image = Bitmap.createBitmap(image, rect.left, rect.top, rect.width(), rect.height());
            Matrix matrix = new Matrix();
            // 自动旋转
            matrix.postRotate(getRealOrientation());
            Bitmap bitmap = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);

            // The reader holds at most one image, so this one must be closed before the next
            // capture can be acquired.
            mImage.close();
            // A millisecond timestamp gives each photo its own name.
            String picPath = localPicPath + System.currentTimeMillis() + ".jpg";
            File image_file = new File(picPath);
            // mkdir creates only the last directory of localPicPath, not missing parents, and does
            // nothing if it already exists.
            if (!image_file.exists()) {
                new File(localPicPath).mkdir();
            }

            OutputStream output = null;
            try {
                output = new FileOutputStream(image_file);
                try {
                    // Quality 100 re-encodes the cropped, rotated bitmap at the highest JPEG
                    // quality setting.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
                    output.flush();
                } finally {
                    output.close();
                }
                Uri uri = Uri.fromFile(image_file);
                // Asks the media scanner to index the new file so it shows up in the gallery.
                mReactContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

                String resultMsg = image_file.getAbsolutePath();
                // The path goes to JavaScript only after the file is written and closed; on
                // IOException no event is sent.
                onReceiveNativeEvent(resultMsg);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    // 拍照回调
    private ImageReader.OnImageAvailableListener mImageReaderListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            // 存储信息
            SaveImageTask saveimage = new SaveImageTask();
            // The listener runs on the main thread, so decoding, rotating and writing the file run
            // on AsyncTask's serial executor, one save at a time.
            AsyncTask.execute(saveimage);
        }
    };

    // 创建View实例
    @Nonnull
    @Override
    protected View createViewInstance(@Nonnull ThemedReactContext reactContext) {
        // Screen size is read before openCamera, which sizes the view and later picks camera sizes
        // from it.
        WindowManager wm = (WindowManager) reactContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;

        mTextureView = new TextureView(reactContext);
        mReactContext = reactContext;

        // Only registers the texture listener; the device opens once the view is laid out and its
        // texture exists.
        openCamera();

        return mTextureView;
    }

    @Override
    public void onDropViewInstance(@Nonnull View view) {
        super.onDropViewInstance(view);
        // Only the current view closes the camera, since the fields track just the latest view.
        if (view == mTextureView && mCameraDevice != null) {
            mCameraDevice.close();
        }
    }

    // ---JSProps---

    // 是否开启闪光灯
    @ReactProp(name = IS_FLASH_ON)
    public void setIsFlashOn(View view, boolean isOpened) {
        // Takes effect at the next takePicture.
        isFlashOn = isOpened;
    }
    // ---JSProps---

    // ---JSCommand---
    @Override
    public Map<String, Integer> getCommandsMap() {
        // Maps the command names JavaScript dispatches to the ids handled in receiveCommand.
        Map<String, Integer> map = new HashMap<>();
        map.put("switchCamera", COMMAND_SWITCH_CAMERA);
        map.put("takePicture", COMMAND_TAKE_PICTURE);
        return map;
    }

    @Override
    public void receiveCommand(@NonNull View view,
                               int commandId,
                               @Nullable ReadableArray args) {
        // The view and args are ignored because the commands act on the single camera held in
        // fields; unknown ids do nothing.
        switch (commandId) {
            case COMMAND_SWITCH_CAMERA:
                switchCamera();
                break;
            case COMMAND_TAKE_PICTURE:
                takePicture();
                break;
            default:
                break;
        }
    }
    // ---JSCommand---

    // ---JSEvent---
    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        // Registers the native topChange event so JavaScript receives it through the view's
        // onChange prop.
        return MapBuilder.builder()
            .put(
                "topChange",
                MapBuilder.of(
                    "phasedRegistrationNames",MapBuilder.of("bubbled", "onChange")
                )
            )
            .build();
    }

    /**
     * Sends the saved path as the filePath field of a topChange event, addressed to the view whose
     * id matches mTextureView.
     */
    public void onReceiveNativeEvent(String filePath) {
        WritableMap event = Arguments.createMap();
        event.putString("filePath", filePath);
        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
            mTextureView.getId(),
            "topChange",
            event
        );
    }
    // ---JSEvent---

    @Nonnull
    @Override
    public String getName() {
        // Component name the JavaScript side uses to refer to this view.
        return REACT_CLASS;
    }


}
