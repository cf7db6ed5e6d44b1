/*
 * A camera view that opens the legacy android.hardware.Camera onto the surface texture of its base
 * view, picks preview and picture sizes, and records video with a MediaRecorder into a path set by
 * the caller. The base view's onSurfaceInit opens the camera. onFrameDrawn then unlocks the
 * camera, sets up the recorder and starts it, and createSurfaceTexture stops it. Preview frames
 * come back through onPreviewFrame in one reused buffer and are passed on to a
 * PreviewDataListener. The cameraReady flag is set by initCamera and switchCamera and cleared by
 * releaseCamera; it gates the capture, zoom, exposure and flash calls, which go through a lazily
 * built CameraManager2.
 */
package com.dianping.video.view;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.media.MediaRecorder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import com.dianping.util.DisplayUtils;
import com.dianping.video.log.VideoLogger;
import com.dianping.video.manager.CameraManager2;
import com.dianping.util.exception.ExceptionUtils;
import com.dianping.video.util.CameraUtil;
import com.dianping.video.util.CameraHelper;
import com.dianping.video.videofilter.gpuimage.Rotation;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class DPVideoRecordView extends DPVideoBaseView implements android.hardware.Camera.PreviewCallback {
    /**
     * Camera ids passed to Camera.open; switchCamera toggles cameraId between this value and
     * CAMERA_FRONT.
     */
    public static final int CAMERA_BACK = 0;
    public static final int CAMERA_FRONT = 1;

    /**
     * Static, so every instance shares it; setVideoCameraParams overwrites both sizes with the
     * chosen preview size, and getVideoWidth and getVideoHeight report them to the base view.
     */
    public static int videoWidth = 1280;
    public static int videoHeight = 720;

    private static final String TAG = "DPVideoRecordView";
    private static final float ASPECT_RATIO_16_9 = 16f / 9;
    /**
     * Audio settings are only stored here and later handed to CameraHelper.setupMediaRecorder.
     */
    private int audioSampleRate = 44100;
    private int audioChannels = 1;
    /**
     * Requested preview size: selectPreviewSize returns a supported size with exactly these
     * dimensions before it tries any other rule.
     */
    private int previewWidth = 1280;
    private int previewHeight = 720;
    /**
     * 0 makes openCamera apply video parameters; any other value makes it apply picture
     * parameters.
     */
    private int shootingMode = 0;
    protected int rotationDegree = 0;
    /**
     * 91 and 181 lie outside the valid ranges, so prepareMediaRecorder skips setLocation until
     * setLocation supplies real coordinates.
     */
    protected float latitude = 91;
    protected float longitude = 181;
    private String recordVideoPath;
    /**
     * Set by the first onPreviewFrame and cleared by releaseCamera; while false, onDrawFrame only
     * latches the texture and skips the base draw.
     */
    private boolean previewStarted;
    /**
     * 是否camera 初始化成功标志 用于防止闪退
     */
    private boolean cameraReady = false;
    private CameraManager2 cameraManager;
    private PreviewDataListener previewDataListener;
    /**
     * Created here, but releaseMediaRecorder sets it to null; prepareMediaRecorder then builds a
     * new one.
     */
    private MediaRecorder mediaRecorder = new MediaRecorder();//系统录制器
    private byte[] previewBuffer;
    private Camera.Size frontCameraMaxSize;
    /**
     * setPictureCameraParams applies this only if the camera lists it as supported; setFlashMode
     * also pushes it at once when the camera is ready.
     */
    private String flashMode = Camera.Parameters.FLASH_MODE_OFF;
    protected Camera camera;

    /**
     * Starts at 0, which is CAMERA_BACK, until switchCamera toggles it.
     */
    protected int cameraId;

    public DPVideoRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置录制视频存放的路径
     *
     * @param videoPath
     */
    public void setVideoPath(String videoPath) {
        // Null or empty paths are ignored, so any earlier path stays in place.
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        recordVideoPath = videoPath;
    }

    /**
     * Starts recording.
     *
     * @return whether the media recorder was prepared and started
     */
    public boolean onFrameDrawn() {
        //若camera 初始化失败则重新初始化
        if (!cameraReady) {
            // A failed open leaves cameraReady false, so the open is retried here; if it fails
            // again, camera is null and prepareMediaRecorder returns false.
            initCamera();
        }

        try {
            // start is called only when preparation returned true; any exception from preparing or
            // starting is caught below and reported as false.
            boolean result = prepareMediaRecorder();
            if (result) {
                long ts = System.currentTimeMillis();
                mediaRecorder.start();
                Log.d(TAG, " mMediaRecorder.start() cost=" + (System.currentTimeMillis() - ts));
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置 录制声音参数
     *
     * @param channels   声音 channels
     * @param sampleRate 采样率
     */
    public void setAudioParams(int channels, int sampleRate) {
        this.audioChannels = channels;
        this.audioSampleRate = sampleRate;
    }

    /**
     * 设置预览尺寸
     *
     * @param width
     * @param height
     */
    public void setPreviewSize(int width, int height) {
        this.previewWidth = width;
        this.previewHeight = height;
    }

    /**
     * 设置录制地理位置
     *
     * @param latitude
     * @param longitude
     */
    public void setLocation(float latitude, float longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Camera getCamera() {
        return camera;
    }

    /**
     * Stops recording.
     *
     * @return whether the media recorder was stopped
     */
    public boolean createSurfaceTexture() {
        try {
            mediaRecorder.setOnErrorListener(null);
            mediaRecorder.setOnInfoListener(null);
            mediaRecorder.setPreviewDisplay(null);
            // MediaRecorder.stop throws if recording never started; the catch turns that into a
            // false result.
            mediaRecorder.stop();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Stops recording, then releases the media recorder and the camera.
     */
    public void release() {
        // The recorder is stopped and released before the camera it records from is released.
        createSurfaceTexture();
        releaseMediaRecorder();
        releaseCamera();
    }

    public String getRecordVideoPath() {
        return recordVideoPath;
    }

    @Override
    public void onPause() {
        super.onPause();
        // getCameraManager creates the manager if needed and binds it to the current camera before
        // it is paused.
        if (camera != null || !cameraReady) {
            getCameraManager().pause();
        }
        // Both the recorder and the camera are released, so after a pause onSurfaceInit or
        // onFrameDrawn must open the camera again.
        releaseMediaRecorder();
        VideoLogger.getInstance().log(DPVideoRecordView.class, TAG, "releaseCamera start");
        releaseCamera();
        VideoLogger.getInstance().log(DPVideoRecordView.class, TAG, "releaseCamera end");
    }

    @Override
    protected int getVideoWidth() {
        return videoWidth;
    }

    @Override
    protected int getVideoHeight() {
        return videoHeight;
    }

    @Override
    protected void onSurfaceInit() {
        // Runs once the base view has its surface texture, which openCamera needs in order to
        // attach the preview.
        initCamera();
    }


    /**
     * 获取前置摄像头最大尺寸
     *
     * @return
     */
    public Camera.Size getFrontCameraMaxSize() {
        return frontCameraMaxSize;
    }

    private boolean initCamera() {
        // Sets the base view's rotation for the current cameraId before the camera is opened.
        updateRotation();
        // This value is only logged; openCamera asks CameraHelper for it again when it sets the
        // display orientation.
        int rotation = CameraHelper.getCameraDisplayOrientation((Activity) getContext(), cameraId);
        Log.d(TAG, " CameraDisplayOrientation = " + rotation);
        // rotationDegree设置录制视频以后的旋转角度 byRatation rotation 影响预览方向
        VideoLogger.getInstance().log(DPVideoRecordView.class, TAG, "initCamera start");
        boolean result = openCamera();
        VideoLogger.getInstance().log(DPVideoRecordView.class, TAG, "initCamera end ; result = " + result);
        Log.d("initcamera", "old camera api    " + result);
        // cameraReady follows the outcome of openCamera, so the gated calls do nothing after a
        // failed open.
        cameraReady = result;
        return result;
    }

    public void switchCamera() {
        // 切换摄像头
        cameraId = cameraId == CAMERA_BACK ? CAMERA_FRONT : CAMERA_BACK;
        Log.d(TAG, "switchCamera cameraId = " + cameraId);
        // The current camera is released first, which also clears cameraReady until the other
        // camera opens.
        releaseCamera();
        updateRotation();
        // The back camera is drawn unflipped; the front camera is mirrored horizontally or
        // vertically, depending on CameraUtil.shouldFlipFrontHorizontally.
        if (cameraId == CAMERA_BACK) {
            setFlip(false, false);
        } else {
            if (CameraUtil.shouldFlipFrontHorizontally()) {
                setFlip(true, false);
            } else {
                setFlip(false, true);
            }
        }

        // 切换摄像头重新开始摄像
        boolean result = openCamera();
        cameraReady = result;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Until onPreviewFrame sets previewStarted, only updateTexImage runs, and a failure there
        // is logged instead of thrown; after that the base view draws normally.
        if (!previewStarted) {
            try {
                //UpdateTexImage 调用可能出异常
                surfaceTexture.updateTexImage();

            } catch (RuntimeException e) {
                VideoLogger.getInstance().logError(DPVideoRecordView.class, ExceptionUtils.getStackTraceString(e));
            }
        } else {
            super.onDrawFrame(gl);
        }
    }

    public int getCameraId() {
        return cameraId;
    }

    private void updateRotation() {
        // The back camera gets 90 degrees, or 270 when CameraUtil reports it as reversed; the
        // front camera gets 270; any other id leaves rotation unchanged.
        if (cameraId == CAMERA_BACK) {
            // BACK
            rotation = Rotation.ROTATION_90;
            if (CameraUtil.isBackCameraRotationReversed()) {
                rotation = Rotation.ROTATION_270;
            }
        } else if (cameraId == CAMERA_FRONT) {
            // FRONT
            rotation = Rotation.ROTATION_270;
        }
    }

    @SuppressWarnings("deprecation")
    protected boolean openCamera() {
        VideoLogger.getInstance().log(DPVideoRecordView.class, TAG, "init camera");
        try {
            // Camera.open throws if the camera is in use or missing; the catch below releases any
            // held camera and returns false.
            camera = Camera.open(cameraId);

            // With no camera or no surface texture the preview has nowhere to go, so the camera is
            // released and the open fails.
            if (camera == null || surfaceTexture == null) {
                VideoLogger
                        .getInstance()
                        .log(DPVideoRecordView.class,
                                TAG,
                                "status error ; camera is not null : "
                                        + (camera == null) + " ; mSurfaceTexture is not null : " +
                                        (surfaceTexture == null)
                        );
                releaseCamera();
                return false;
            }

            // The mode is read at open time, so switchShootingMode must reopen the camera for a
            // change to take effect.
            if (shootingMode == 0) {
                setVideoCameraParams();
            } else {
                setPictureCameraParams();
            }

            // The orientation is set before setPreviewTexture and startPreview.
            camera.setDisplayOrientation(CameraHelper.getCameraDisplayOrientation((Activity) getContext(), cameraId));
            camera.setPreviewTexture(surfaceTexture);
            Camera.Parameters parameters = CameraHelper.getParameters(camera);
            if (parameters != null && (previewBuffer == null || previewBuffer.length
                    != parameters.getPreviewSize().width * parameters.getPreviewSize().height * 3 / 2)) {
                // Sized for the default NV21 preview format at 12 bits per pixel, e.g. 1280x720
                // gives 1280*720*3/2 = 1382400 bytes. It is reallocated when the preview size
                // changes, so later openCamera calls reuse it only while the size stays the same.
                previewBuffer = new byte[parameters.getPreviewSize().width * parameters
                        .getPreviewSize().height * 3 / 2];
            }

            // Only one buffer is queued; onPreviewFrame re-queues it after each frame, which is
            // what keeps frames coming.
            camera.addCallbackBuffer(previewBuffer);
            camera.setPreviewCallbackWithBuffer(this);
            /**
             * 开始预览
             */

            camera.startPreview();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionStr = ExceptionUtils.getStackTraceString(e);
            VideoLogger.getInstance().log(DPVideoRecordView.class, TAG, "e = " + exceptionStr);
            releaseCamera();
            return false;
        }
    }


    @SuppressWarnings("deprecation")
    private void setVideoCameraParams() {
        if (camera == null) {
            return;
        }

        Camera.Parameters params = CameraHelper.getParameters(camera);
        if (params == null) {
            VideoLogger.getInstance().logError(DPVideoRecordView.class, "setVideoCameraParams fail ,params is null");
            return;
        }
        // These supported lists are only logged here; the sizes themselves are chosen further
        // down.
        List<Camera.Size> supportedPreviewSizes = params.getSupportedPreviewSizes();
        for (Camera.Size size : supportedPreviewSizes) {
            Log.d("supportPreviewSize", "width :" + size.width + "    height : " + size.height + "    rate  :" + (size.width * 1.0f / (float) size.height));
        }

        List<Camera.Size> supportedPictureSizes = params.getSupportedPictureSizes();
        for (Camera.Size size : supportedPictureSizes) {
            Log.d("supportPictureSize", "width :" + size.width + "    height : " + size.height + "    rate  :" + (size.width * 1.0f / (float) size.height));
        }

        List<Integer> frameRateList = params.getSupportedPreviewFrameRates();
        for (Integer rate : frameRateList) {
            Log.d(TAG, "preview frame rate:" + rate);
        }

        List<int[]> fpsRangeList = params.getSupportedPreviewFpsRange();
        for (int i = 0; i < fpsRangeList.size(); i++) {
            int[] ranges = fpsRangeList.get(i);
            Log.d(TAG, "==============================");
            for (int j = 0; j < ranges.length; j++) {
                Log.d(TAG, "preview fps:" + ranges[j]);

            }
        }

        //优先分辨率宽为1280
        int videoWidthMin = 1280;
        Size optimalPreviewSize = selectPreviewSize(supportedPreviewSizes, ASPECT_RATIO_16_9,
                videoWidthMin);
        Size pictureSize = selectPreviewSize(supportedPictureSizes, ASPECT_RATIO_16_9,
                videoWidthMin);

        // Writes the static fields, so getVideoWidth and getVideoHeight, and every instance, see
        // the preview size actually set.
        videoWidth = optimalPreviewSize.width;
        videoHeight = optimalPreviewSize.height;

        int pictureWidth = pictureSize.width;
        int pictureHeight = pictureSize.height;

        // Set the camera size settings.

        // 设置相机预览为高清
        params.setPreviewSize(videoWidth, videoHeight);
        // The picture size follows the same rule as the preview, with the same 1280 minimum width.
        params.setPictureSize(pictureWidth, pictureHeight);
        Log.d(TAG, String.format("PreviewSize Width %dx Height %d", pictureWidth, pictureHeight));

        // Continuous video focus is preferred, auto focus is the fallback, and if neither is
        // supported the focus mode stays as it was.
        if (params.getSupportedFocusModes().contains(
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            // Set continuous video focus, if it's supported
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        } else if (params.getSupportedFocusModes().contains(
                Camera.Parameters.FOCUS_MODE_AUTO)) {
            // 连续对焦模式  FOCUS_MODE_CONTINUOUS_VIDEO，不支持的话再设置 自动对焦
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }

        // Nothing reaches the camera until this call; the params object above is only a local copy
        // being edited.
        CameraHelper.applyParameters(camera, params);

    }


    /**
     * 若list 中有与 previewWidth/previewHeight 完全一致的Size 则直接返回；否则按宽度升序排序后，
     * 选择第一个宽度不小于videoWidthMin 且比例与parentRatio 相差小于0.2 的Size，都不满足时返回宽度最小的Size
     *
     * @param supportPreviewSizes
     * @param parentRatio
     * @param videoWidthMin
     * @return
     */
    private Size selectPreviewSize(List<Camera.Size> supportPreviewSizes, float parentRatio,
                                   int videoWidthMin) {
        // Sizes 640x480, 1280x720 and 1920x1080 with a request of 1440x1080: there is no exact
        // match, 640 is too narrow, 1280x720 has width ≥ 1280 and ratio 1.778, so index 1 is
        // returned. If nothing matches, the index falls back to 0, the narrowest size; an empty
        // list makes get(0) throw.
        int optimalSizeIndex = 0;

        for (int i = 0; i < supportPreviewSizes.size(); i++) {

            if (supportPreviewSizes.get(i).width == previewWidth
                    && supportPreviewSizes.get(i).height == previewHeight) {
                return supportPreviewSizes.get(i);
            }
        }

        // Sorts the list passed in, in place, so the caller's list is reordered.
        Collections.sort(supportPreviewSizes, new AscendingWidthComparator());

        for (Size size : supportPreviewSizes) {

            if (size.width >= videoWidthMin && isAspectMatch(size, parentRatio)) {
                break;
            }
            optimalSizeIndex++;
        }

        if (optimalSizeIndex == supportPreviewSizes.size()) {
            optimalSizeIndex = 0;
        }

        return supportPreviewSizes.get(optimalSizeIndex);
    }

    private boolean isAspectMatch(Size size, float parentRatio) {
        // A size matches when its width/height ratio is within 0.2 of the target: 1920x1200 gives
        // |1.6 − 1.778| = 0.178 and matches; 640x480 gives 0.444 and does not.
        return Math.abs((float) size.width / (float) size.height - parentRatio) < 0.2;
    }

    /**
     * Orders sizes widest first; used by selectPictureSize.
     */
    private class DescendingWidthComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return compareWidth((Size) o1, (Size) o2);
        }

        public int compareWidth(Size s1, Size s2) {
            if (s1.width == s2.width) {
                return 0;
            }

            if (s1.width > s2.width) {
                return -1;
            }

            return 1;
        }
    }

    /**
     * Orders sizes narrowest first; used by selectPreviewSize.
     */
    private class AscendingWidthComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return compareWidth((Size) o1, (Size) o2);
        }

        public int compareWidth(Size s1, Size s2) {
            if (s1.width == s2.width) {
                return 0;
            }

            if (s1.width > s2.width) {
                return 1;
            }

            return -1;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The first frame marks the preview as live, switching onDrawFrame to the full base draw.
        previewStarted = true;
        if (previewDataListener != null) {
            // The listener gets the shared buffer, which is queued back to the camera right after
            // it returns, so it has to copy the data to keep it past the call.
            previewDataListener.onPreviewData(data);
        }

        // The field is used rather than the parameter, so after releaseCamera has nulled it no
        // buffer is queued to a released camera.
        if (this.camera != null) {
            this.camera.addCallbackBuffer(data);
        }
    }

    public void setPreviewCallback(PreviewDataListener preViewDataListener) {
        this.previewDataListener = preViewDataListener;
    }

    /**
     * 设置录制视频时 旋转角度
     *
     * @param rotationDegree
     */
    public void setRotationDegree(int rotationDegree) {
        this.rotationDegree = rotationDegree;
    }

    /**
     * Callers get raw preview bytes in the camera's preview format, sized as allocated in
     * openCamera.
     */
    public interface PreviewDataListener {
        public void onPreviewData(byte[] data);
    }

    private boolean prepareMediaRecorder() throws IOException {
        // With no open camera nothing is set up, and onFrameDrawn does not start the recorder.
        if (camera == null) {
            return false;
        }
        try {
            // Unlocking hands the camera to MediaRecorder; if it fails, that is only logged and
            // setup carries on.
            camera.unlock();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        if (mediaRecorder == null) {
            mediaRecorder = new MediaRecorder();
        }

        /**
         * 只有地理位置有效的时候的时候 才录制地理位置
         */
        if (latitude <= 90 && latitude >= -90 && longitude <= 180 && longitude >= -180) {
            mediaRecorder.setLocation(latitude, longitude);
        }

        // CameraHelper does the rest of the recorder setup with the output path, rotation, audio
        // settings and camera id.
        CameraHelper.setupMediaRecorder(mediaRecorder, camera, recordVideoPath, rotationDegree, audioChannels,
                audioSampleRate, cameraId);
        return true;
    }


    protected void releaseCamera() {
        if (camera != null) {
            try {
                // stopPreview failures are swallowed so that the release below still runs.
                camera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reset so the next camera's first frame again switches onDrawFrame back to the full
            // draw.
            previewStarted = false;

            try {
                camera.setPreviewCallback(null);
                camera.setPreviewCallbackWithBuffer(null);
                camera.release();
                camera = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The manager is bound to the old camera, so it is dropped and rebuilt by the next
            // getCameraManager call.
            cameraManager = null;
            Log.d(TAG, "releaseCamera");

        }
        // Cleared even when no camera was held, so the gated calls stay off until a successful
        // open.
        cameraReady = false;
    }

    private void releaseMediaRecorder() {
        if (mediaRecorder == null) {
            return;
        }
        // If release throws, the field keeps the old recorder instead of becoming null.
        mediaRecorder.setOnErrorListener(null);

        try {
            mediaRecorder.release();
            mediaRecorder = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CameraManager2 getCameraManager() {
        // Built once, on the application context, and rebuilt only after releaseCamera has cleared
        // it.
        if (cameraManager == null) {
            cameraManager = new CameraManager2(getContext().getApplicationContext());
        }
        // Camera, screen size and id are set again on every call, so the manager follows camera
        // switches and reopenings.
        cameraManager.setCamera(camera);
        int screenWidth = DisplayUtils.getScreenWidth(getContext());
        int screenHeight = DisplayUtils.getScreenHeight(getContext());
        cameraManager.setScreenSize(screenWidth, screenHeight);
        cameraManager.setCameraId(cameraId);
        return cameraManager;
    }

    public void takePictureWithCallback(CameraManager2.PictureCallback sonyCallback,
                                        CameraManager2.PictureListener listener) {
        if (camera != null && cameraReady) {
            getCameraManager().capture(sonyCallback, listener);
        }
    }

    /**
     * @param outputPath
     * @param listener
     */
    @Deprecated
    public void takePictureToPath(String outputPath, CameraManager2.PictureListener listener) {
        if (camera != null && cameraReady) {
            getCameraManager().captureToPath(outputPath, listener);
        }
    }

    /**
     * @param outputPath
     * @param listener
     * @param tag
     */
    @Deprecated
    public void takePictureToPathWithTag(String outputPath, CameraManager2.PictureListener listener,
                                         String tag) {
        if (camera != null && cameraReady) {
            getCameraManager().captureToPathWithTag(outputPath, listener, tag);
        }
    }

    /**
     * @param outputPath
     * @param listener
     * @param tag
     * @param rate
     */
    @Deprecated
    public void takePictureToPathWithTagZoom(String outputPath, CameraManager2.PictureListener
            listener, String tag, float rate) {
        if (camera != null && cameraReady) {
            getCameraManager().captureToPathWithTag(outputPath, listener, tag);
        }
    }

    /**
     * @param outputPath
     * @param suffix
     * @param listener
     */
    @Deprecated
    public void takePictureToPathWithSuffix(String outputPath, String suffix,
                                            CameraManager2.PictureListener listener) {
        if (camera != null && cameraReady) {
            getCameraManager().captureToPathWithSuffix(outputPath, suffix, listener);
        }
    }

    @Override
    public void setSurfaceSizeDefault(int width, int height) {
        super.setSurfaceSizeDefault(width, height);
    }

    public void setZoom(float zoom) {
        if (camera != null && cameraReady) {
            getCameraManager().applyZoom(zoom);
        }
    }

    public float getZoom() {
        if (camera != null && cameraReady) {
            return getCameraManager().getCurrentZoom();
        }
        return 0.0f;
    }

    public void setExposureCompensation(float compensationIndex) {

        if (camera != null && cameraReady) {
            // The index is clamped to 0..1 before it is passed on: 1.5 becomes 1.0 and −0.2
            // becomes 0.0.
            if (compensationIndex > 1.0f) {
                compensationIndex = 1.0f;
            } else if (compensationIndex < 0.0f) {
                compensationIndex = 0.0f;
            }
            getCameraManager().applyExposureCompensation(compensationIndex);
        }
    }

    public float getExposureCommpensation() {
        if (camera != null && cameraReady) {
            return getCameraManager().getCurrentExposureCompensation();
        }
        return 0.0f;
    }

    public void setPicSizeRate(float rate) {
        if (camera != null && cameraReady) {
            getCameraManager().applyPicSizeRate(rate);
        }
    }

    public void setRecordParams(int bitrate, int audioSource, int audioEncoder, int videoEncoder,
                                int audioEncodingBitRate, int audioSamplingRate) {
        if (camera != null && cameraReady) {
            getCameraManager().applyRecordParams(bitrate,
                    audioSource,
                    audioEncoder,
                    videoEncoder,
                    audioEncodingBitRate,
                    audioSamplingRate);
        }
    }

    public void setPictureRotationDegree(int degree) {
        // Unlike the other setters, this is not gated on cameraReady, so it also runs with no
        // camera open.
        getCameraManager().applyPictureRotationDegree(degree);
    }


    // 按宽度降序，选择第一个比例与parentRatio 相差小于0.2 的Size，都不满足时返回宽度最大的Size
    private Size selectPictureSize(List<Camera.Size> supportPreviewSizes, float parentRatio) {
        // Sizes 4000x3000 and 3840x2160: sorted widest first, 4000x3000 has ratio 1.333 and is
        // skipped, and 3840x2160 has ratio 1.778 and is chosen, at index 1. If nothing matches,
        // index 0 is used, which is the widest size.
        int optimalSizeIndex = 0;
        Collections.sort(supportPreviewSizes, new DescendingWidthComparator());

        for (Size size : supportPreviewSizes) {
            if (isAspectMatch(size, parentRatio)) {
                break;
            }
            optimalSizeIndex++;
        }

        if (optimalSizeIndex == supportPreviewSizes.size()) {
            optimalSizeIndex = 0;
        }

        return supportPreviewSizes.get(optimalSizeIndex);
    }

    @SuppressWarnings("deprecation")
    protected void setPictureCameraParams() {
        if (camera == null) {
            return;
        }

        Camera.Parameters params = CameraHelper.getParameters(camera);
        if (params == null) {
            VideoLogger.getInstance().logError(DPVideoRecordView.class, "setPictureCameraParams fail ,params is null");
            return;
        }
        List<Camera.Size> supportedPreviewSizes = params.getSupportedPreviewSizes();
        List<Camera.Size> supportedPictureSizes = params.getSupportedPictureSizes();

        // In picture mode the preview uses the narrowest suitable size, while the picture uses the
        // widest size near 16:9.
        Size optimalPreviewSize = selectPreviewSize(supportedPreviewSizes, ASPECT_RATIO_16_9, 1280);
        Size optimalPictureSize = selectPictureSize(supportedPictureSizes, ASPECT_RATIO_16_9);

        int pictureWidth = optimalPictureSize.width;
        int pictureHeight = optimalPictureSize.height;
        params.setPreviewSize(optimalPreviewSize.width, optimalPreviewSize.height);
        params.setPictureSize(pictureWidth, pictureHeight);
        Log.d(TAG,
                String.format("picture previewSize Width %d Height %d", pictureWidth,
                        pictureHeight
                )
        );

        // The supported focus and flash lists are null-checked before use, so a camera that
        // reports none keeps its current modes.
        if (params.getSupportedFocusModes() != null) {
            if (params.getSupportedFocusModes().contains(
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                // Set continuous picture focus, if it's supported
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (params.getSupportedFocusModes().contains(
                    Camera.Parameters.FOCUS_MODE_AUTO)) {
                // 连续对焦模式  FOCUS_MODE_CONTINUOUS_PICTURE，不支持的话再设置 自动对焦
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
        }

        if (params.getSupportedFlashModes() != null) {
            if (params.getSupportedFlashModes().contains(flashMode)) {
                params.setFlashMode(flashMode);
            }
        }

        CameraHelper.applyParameters(camera, params);
    }

    public void switchShootingMode(int shootingMode) {
        // Choosing the current mode again does nothing; otherwise the camera is closed and
        // reopened, so openCamera applies the new mode's parameters.
        if (this.shootingMode == shootingMode) {
            return;
        }
        this.shootingMode = shootingMode;
        releaseCamera();
        initCamera();
    }

    public void setShootingMode(int shootingMode) {
        // Only stores the mode, which takes effect at the next openCamera, unlike
        // switchShootingMode.
        this.shootingMode = shootingMode;
    }

    public void setFlashMode(String flashMode) {
        // The mode is stored even when the camera is not ready, so the next setPictureCameraParams
        // can apply it.
        this.flashMode = flashMode;
        if (camera != null && cameraReady) {
            getCameraManager().applyFlashMode(flashMode);
        }
    }

    /**
     * 判断camera是否初始化成功
     *
     * @return true 成功  false 失败
     */
    public boolean isCameraReady() {
        // False both before the first open and after any release or failed open.
        return cameraReady;
    }
}
