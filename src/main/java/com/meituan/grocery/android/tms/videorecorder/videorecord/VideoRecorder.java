/*
 * A portrait activity that previews the camera on a TextureView, records 720p video with audio to
 * an mp4 file, and returns the file path as its result. Camera setup waits for the texture
 * surface: a camera id is chosen, the camera is opened and configured, and the zoom and record
 * buttons are bound. Tapping start unlocks the shared Camera for a MediaRecorder and runs a
 * CountDownTimer that fills the progress bar and stops recording at the time limit. Recordings of
 * two seconds or less are not returned and the UI resets, while longer ones finish the activity
 * with the path. Pinch gestures and the preset buttons both change the zoom index held in
 * cameraParameters.
 */
package com.meituan.grocery.android.tms.videorecorder.videorecord;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.meituan.android.mrn.module.utils.TemperatureParser;
import com.meituan.grocery.android.tms.videorecorder.R;
import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.log.AppLogger;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Shared state is touched only from the callbacks below: camera and cameraParameters are replaced
 * on each openCamera, and mediaRecorder exists only between a successful prepare and its release.
 */
public class VideoRecorder extends AppCompatActivity implements View.OnClickListener {
    public static final String LOG_TAG = "VideoRecorder";
    /**
     * Each recording is named by the current time in milliseconds plus ".mp4" inside this
     * directory on external storage.
     */
    private static final String VIDEO_DIR = Environment.getExternalStorageDirectory().getPath() + File.separator + "grocery-android-gmst-videorecorder" + File.separator;
    private static final int RECORD_AUDIO_REQUEST_CODE = 1;

    private TextureView textureView;
    private ImageView flashLightButton;
    private TextView[] zoomButtons;
    private View switchCameraButton;
    private View startButton;
    private View stopButton;
    private ImageView closePageButton;
    private LinearLayout flashLightView;
    /**
     * Boxed Booleans start as false and are read by auto-unboxing in onClick and stopRecording.
     */
    private Boolean flashSupported = false;
    private Boolean flashOn = false;
    private Boolean recording = false;
    private TextView selectedZoomView;
    /**
     * Finger distance at the last pinch event, used as the baseline that the next move event is
     * compared with.
     */
    private float pinchDistance;
    private Camera camera;
    private Camera.Parameters cameraParameters;
    private MediaRecorder mediaRecorder;
    private Context context;
    /**
     * -1 means no click yet; the tap-debounce in onClick is skipped until a first click sets it.
     */
    private long lastClickTime = -1L;
    private int cameraCount;
    private int cameraId;
    private int screenWidth;
    private int screenHeight;
    private String outputPath;
    private ProgressBar progressBar;
    private TextView countdownView;
    private CountDownTimer countDownTimer;
    /**
     * Recording limit in milliseconds; it also sets the progress bar's maximum and the
     * CountDownTimer length.
     */
    private long maxDuration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_record);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context = AppContext.getApplication();

        // The extra is read as a string in milliseconds, so "30000" gives a 30-second limit.
        String maxDurationStr = getIntent().getStringExtra("maxVideoDuration");
        maxDuration = 15 * 1000L; // 默认15秒
        try {
            // Integer.parseInt throws NumberFormatException on a missing (null) or non-numeric
            // extra, leaving the 15000 default in place.
            maxDuration = Integer.parseInt(maxDurationStr);
        } catch (NumberFormatException e) {
            AppLogger.info(LOG_TAG, "parse page params failed, duration string is: " + maxDurationStr);
        }

        // A parsed value below 1000, for example "500" or a negative number, closes the page with
        // a toast instead of opening the camera.
        if (maxDuration < 1000) {
            TemperatureParser.showToast(this, "视频长度传参有误，不能录制小于1秒的视频", 2000);
            finish();
        } else {
            setupPreview();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupPreview() {
        // Full display size in pixels; it later sizes the preview buffer and filters the preview
        // and picture sizes.
        WindowManager windowManager = (WindowManager) AppContext.getApplication().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        textureView = findViewById(R.id.video_record_textureView);
        textureView.setOnTouchListener(this::onPreviewTouch);

        // The camera cannot take a preview texture until the surface exists, so opening is
        // deferred to onSurfaceTextureAvailable.
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // cameraCount must be set before findCameraId, which loops over it.
                cameraCount = Camera.getNumberOfCameras();
                findCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
                openCamera();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                releaseCamera();
                releaseMediaRecorder();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    /**
     * Only multi-finger events count. A second finger down stores the starting distance, and each
     * move zooms one step toward spreading or pinching, then resets the baseline so the zoom
     * follows the gesture step by step. All events are consumed.
     */
    private boolean onPreviewTouch(View v, MotionEvent event) {
        if (event.getPointerCount() > 1) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case (MotionEvent.ACTION_POINTER_DOWN): {
                    pinchDistance = getFingerSpacing(event);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    float currentDistance = getFingerSpacing(event);
                    if (currentDistance > pinchDistance) { // 手指向外移动，放大
                        handleZoom(true);
                    } else if (currentDistance < pinchDistance) { // 手指向内移动，缩小
                        handleZoom(false);
                    }
                    pinchDistance = currentDistance;
                    break;
                }
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * Any failure while opening, configuring or starting the preview is caught: both resources are
     * released and a toast asks for a restart, leaving the page without a camera.
     */
    private void openCamera() {
        try {
            // Closes any camera still held, so a camera switch reopens cleanly instead of opening
            // a second one.
            releaseCamera();
            camera = Camera.open(cameraId);
            configureCamera(cameraId);
            setupZoomButtons();
            setupRecordButtons();
            camera.startPreview();
            AppLogger.info(LOG_TAG, "open camera success");
        } catch (Throwable e) {
            AppLogger.info(LOG_TAG, "open camera failed: " + e.getMessage());
            releaseCamera();
            releaseMediaRecorder();
            Toast.makeText(context, "相机异常，请尝试重启APP", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * lock() takes the camera back from a MediaRecorder that may have unlocked it, before release.
     * camera is nulled so repeat calls do nothing.
     */
    private void releaseCamera() {
        try {
            if (camera != null) {
                camera.stopPreview();
                camera.setPreviewCallback(null);
                camera.lock();
                camera.release();
                camera = null;
            }
        } catch (Throwable e) {
            AppLogger.info(LOG_TAG, "releaseCamera failed: " + e.getMessage());
        }
    }

    /**
     * Reads the facing of the current id and picks the first camera facing the other way, falling
     * back to id 0. The zoom highlight is cleared because openCamera reconfigures the camera and
     * highlights 1x again.
     */
    private void switchCamera() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            findCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
        } else {
            findCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
        }
        resetZoomButton(selectedZoomView);
        openCamera();
    }

    /**
     * The camera must already be open. The texture buffer is sized to the screen, then preview and
     * picture sizes are chosen to best match the screen's height-to-width ratio, and all
     * parameters are applied in one setParameters call at the end.
     */
    private void configureCamera(int id) {
        SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
        surfaceTexture.setDefaultBufferSize(screenWidth, screenHeight);

        try {
            camera.setPreviewTexture(surfaceTexture);
        } catch (IOException e) {
            AppLogger.info(LOG_TAG, "setPreviewTexture failed: " + e.toString());
        }

        cameraParameters = camera.getParameters();

        // 设置闪光灯
        List<String> flashModes = cameraParameters.getSupportedFlashModes();
        // flashSupported is true only when both OFF and AUTO are listed. It is recomputed on every
        // camera switch.
        flashSupported = flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)
                && flashModes.contains(Camera.Parameters.FLASH_MODE_AUTO);

        // 对焦模式
        List<String> focusModes = cameraParameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }

        // 曝光补偿
        cameraParameters.setExposureCompensation(0);

        cameraParameters.setPreviewFormat(ImageFormat.NV21);
        cameraParameters.setPictureFormat(ImageFormat.JPEG);

        // For a 1080x2340 screen, ratio is about 2.17. Camera sizes are listed landscape (width >
        // height), which is why height over width is the target.
        float ratio = (float) screenHeight / (float) screenWidth;
        Camera.Size preSize = findBestSize(cameraParameters.getSupportedPreviewSizes(), ratio);
        cameraParameters.setPreviewSize(preSize.width, preSize.height);

        Camera.Size picSize = findBestSize(cameraParameters.getSupportedPictureSizes(), ratio);
        cameraParameters.setPictureSize(picSize.width, picSize.height);

        camera.setDisplayOrientation(calculateDisplayOrientation(id));
        camera.setParameters(cameraParameters);
    }

    /**
     * Runs on every openCamera, so it also resets the highlight after a camera switch. The half
     * button is always hidden, 1x is always shown and highlighted, and the 2x and 3x buttons
     * appear only when the camera's maximum zoom index is above 20 or 60, the indices those
     * buttons set.
     */
    private void setupZoomButtons() {
        int maxZoom = cameraParameters.getMaxZoom();
        TextView zoomSetter0 = findViewById(R.id.record_zoom_setter_half);
        zoomSetter0.setOnClickListener(this);
        TextView zoomSetter1 = findViewById(R.id.record_zoom_setter_1x);
        zoomSetter1.setOnClickListener(this);
        TextView zoomSetter2 = findViewById(R.id.record_zoom_setter_2x);
        zoomSetter2.setOnClickListener(this);
        TextView zoomSetter3 = findViewById(R.id.record_zoom_setter_3x);
        zoomSetter3.setOnClickListener(this);
        this.zoomButtons = new TextView[]{zoomSetter0, zoomSetter1, zoomSetter2, zoomSetter3};
        zoomButtons[0].setVisibility(View.GONE);
        zoomButtons[1].setVisibility(View.VISIBLE);
        // Shrinks the previously highlighted button first, so the size change does not stack when
        // 1x is highlighted again.
        resetZoomButton(selectedZoomView);
        highlightZoomButton(zoomButtons[1]);
        zoomButtons[2].setVisibility(maxZoom > 20 ? View.VISIBLE : View.INVISIBLE);
        zoomButtons[3].setVisibility(maxZoom > 60 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Binds the record controls after the camera is open. The progress bar's range equals
     * maxDuration, so progress values are elapsed milliseconds.
     */
    private void setupRecordButtons() {
        startButton = findViewById(R.id.video_start_record_button);
        startButton.setOnClickListener(this);
        stopButton = findViewById(R.id.video_stop_record_button);
        stopButton.setOnClickListener(this);
        switchCameraButton = findViewById(R.id.record_button_switch_camera);
        switchCameraButton.setOnClickListener(this);
        flashLightButton = findViewById(R.id.video_record_flash_light);
        flashLightButton.setOnClickListener(this);
        closePageButton = findViewById(R.id.record_button_close_page);
        closePageButton.setOnClickListener(this);
        progressBar = findViewById(R.id.video_record_progressBar);
        progressBar.setMax((int) maxDuration);
        flashLightView = findViewById(R.id.video_record_flash_light_view);
        countdownView = findViewById(R.id.video_countdown);
    }

    /**
     * If RECORD_AUDIO is missing, this asks for it and returns false, so the tap starts nothing;
     * recording can begin only on a later tap once the permission is granted.
     */
    @SuppressLint("NewApi")
    private boolean prepareMediaRecorder() {
        // 先做录音权限检测
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(VideoRecorder.this, new String[] {Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO_REQUEST_CODE);
            return false;
        }

        try {
            mediaRecorder = new MediaRecorder();
            // The camera must be unlocked before the MediaRecorder can use it;
            // releaseMediaRecorder locks it again.
            camera.unlock();

            mediaRecorder.setCamera(camera);

            // Audio and video sources must be set before setProfile, which also sets the output
            // format and encoders.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_720P));
            // Also stores outputPath, which stopRecording returns to the caller.
            mediaRecorder.setOutputFile(createOutputFile());
            mediaRecorder.setOrientationHint(calculateDisplayOrientation(cameraId));

            // Any exception before or during prepare releases the half-built recorder and returns
            // false, so onClick never calls start on it.
            mediaRecorder.prepare();

            return true;
        } catch (IllegalStateException e) {
            AppLogger.info(LOG_TAG, "IllegalStateException preparing MediaRecorder: " + e.getMessage());
            releaseMediaRecorder();
            return false;
        } catch (IOException e) {
            AppLogger.info(LOG_TAG, "IOException preparing MediaRecorder: " + e.getMessage());
            releaseMediaRecorder();
            return false;
        } catch (Throwable e) {
            releaseMediaRecorder();
            AppLogger.info(LOG_TAG, "preparing VideoRecorder failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * reset then release frees the recorder; re-locking the camera returns it to this activity for
     * preview and parameter changes. Does nothing when no recorder exists.
     */
    private void releaseMediaRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            if (camera != null) {
                camera.lock();
            }
            mediaRecorder = null;
        }
    }

    /**
     * Does nothing unless a recording is running, so a timer finish after a manual stop, or a
     * second stop, has no effect.
     */
    private void stopRecording() {
        try {
            if (recording) {
                if (mediaRecorder != null) {
                    mediaRecorder.stop();
                }
                releaseMediaRecorder();
                recording = false;

                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }

                // Progress is updated only on timer ticks, so this compares the elapsed time at
                // the last tick. At 2000 ms or less, the UI goes back to its ready state and a
                // toast shows the two-second minimum; the file is not returned.
                if (progressBar.getProgress() <= 2000) { // 少于2秒
                    progressBar.setProgress(0);
                    startButton.setVisibility(View.VISIBLE);
                    stopButton.setVisibility(View.INVISIBLE);
                    switchCameraButton.setVisibility(View.VISIBLE);
                    closePageButton.setVisibility(View.VISIBLE);
                    flashLightView.setVisibility(View.VISIBLE);
                    Toast toast = Toast.makeText(this, "视频时长最小2秒", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    // Returns the recorded file path under the "filePath" extra with RESULT_OK and
                    // closes the page.
                    Intent intent = new Intent();
                    intent.putExtra("filePath", outputPath);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        } catch (Throwable e) {
            AppLogger.info(LOG_TAG, "stopRecordingAndSetResult failed: " + e.getMessage());
        }
    }

    /**
     * Turns the display rotation into degrees and combines it with the sensor orientation. Back
     * camera: sensor 90 at rotation 0 gives (90 - 0 + 360) % 360 = 90. Front camera: sensor 270 at
     * rotation 0 gives (360 - 270) % 360 = 90, which offsets the mirrored front image.
     */
    public int calculateDisplayOrientation(int id) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(id, cameraInfo);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenDegree = windowManager.getDefaultDisplay().getRotation();
        switch (screenDegree) {
            case Surface.ROTATION_90:
                screenDegree = 90;
                break;
            case Surface.ROTATION_180:
                screenDegree = 180;
                break;
            case Surface.ROTATION_270:
                screenDegree = 270;
                break;
            default:
                screenDegree = 0;
        }

        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (cameraInfo.orientation + screenDegree) % 360) % 360;
        } else {
            return (cameraInfo.orientation - screenDegree + 360) % 360;
        }
    }

    /**
     * Straight-line distance between the first two pointers, in pixels.
     */
    private float getFingerSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Moves the zoom index by one step, limited to 0 through getMaxZoom. The preset button
     * highlight is cleared because the level no longer matches a button. Errors are only logged.
     */
    public void handleZoom(boolean zoomIn) {
        if (cameraParameters.isZoomSupported()) { //如果支持缩放
            try {
                int maxZoom = cameraParameters.getMaxZoom();
                int zoom = cameraParameters.getZoom();
                if (zoomIn && zoom < maxZoom) {
                    zoom++;
                } else if (!zoomIn && zoom > 0) {
                    zoom--;
                }
                cameraParameters.setZoom(zoom);
                camera.setParameters(cameraParameters);
                resetZoomButton(selectedZoomView);
            } catch (Throwable e) {
                AppLogger.info(LOG_TAG, "handleZoom failed: " + e.getMessage());
            }
        } else {
            AppLogger.info(LOG_TAG, "zoom is not supported");
        }
    }

    /**
     * Among sizes whose height equals the screen width and whose width fits within the screen
     * height, keeps the one whose width/height ratio is closest to targetRatio. If none qualifies,
     * pos stays 0 and the first listed size is returned.
     */
    private Camera.Size findBestSize(List<Camera.Size> sizes, float targetRatio) {
        int pos = 0;
        float min = Float.MAX_VALUE;
        for (int i = 0; i < sizes.size(); ++i) {
            Camera.Size current = sizes.get(i);
            // 只接受 宽度小等于屏幕高度 & 高度等于屏幕宽度的size
            if (current.width <= screenHeight && current.height == screenWidth) {
                float ratio = (float) current.width / (float) current.height;
                float diff = ratio - targetRatio;
                if (Math.abs(diff) < min) {
                    min = Math.abs(diff);
                    pos = i;
                }
            }
        }
        Camera.Size newSize = sizes.get(pos);
        AppLogger.info(LOG_TAG, "find best size: width: " + newSize.width + "height: " + newSize.height);
        return newSize;
    }

    /**
     * The directory is created if it is absent, and the empty file is created before MediaRecorder
     * writes to it.
     */
    private File createOutputFile() throws IOException {
        long currentTime = System.currentTimeMillis();
        outputPath = VIDEO_DIR + currentTime + ".mp4";
        File path = new File(VIDEO_DIR);
        if (!path.exists()) {
            path.mkdir();
        }
        File file = new File(outputPath);
        file.createNewFile();
        return file;
    }

    @Override
    public void onClick(View v) {
        // Logs whether this click will be dropped by the debounce below.
        AppLogger.info(LOG_TAG, String.valueOf(lastClickTime != -1L
                && (v.getId() == R.id.video_start_record_button || v.getId() == R.id.video_stop_record_button)
                && (System.currentTimeMillis() - lastClickTime) < 1000));
        // A start or stop tap less than 1000 ms after the previous click on any button is dropped,
        // and the drop also moves lastClickTime forward. Taps at 0, 500 and 1200 ms: the one at
        // 500 is dropped, and the one at 1200 is too, since it comes only 700 ms after 500.
        if (lastClickTime != -1L
                && (v.getId() == R.id.video_start_record_button || v.getId() == R.id.video_stop_record_button)
                && (System.currentTimeMillis() - lastClickTime) < 1000) { //如果两次点击record buttons太快，则停止处理
            lastClickTime = System.currentTimeMillis();
            return;
        }

        // Logs whether the click came from one of the zoom preset buttons.
        AppLogger.info(LOG_TAG, String.valueOf(v.getId() == R.id.record_zoom_setter_half
                || v.getId() == R.id.record_zoom_setter_1x
                || v.getId() == R.id.record_zoom_setter_2x
                || v.getId() == R.id.record_zoom_setter_3x));
        lastClickTime = System.currentTimeMillis();
        if (v.getId() == R.id.video_start_record_button) {
            // Clears any leftover recorder before building a new one, so only one recorder holds
            // the unlocked camera.
            releaseMediaRecorder();
            if (prepareMediaRecorder()) {
                mediaRecorder.start();
                recording = true;
                switchCameraButton.setVisibility(View.INVISIBLE);
                closePageButton.setVisibility(View.INVISIBLE);
                flashLightView.setVisibility(View.INVISIBLE);
                startButton.setVisibility(View.INVISIBLE);
                stopButton.setVisibility(View.VISIBLE);
                // Progress is elapsed milliseconds: with maxDuration 15000 and millisUntilFinished
                // 12000, it is 3000. onFinish stops the recording at maxDuration.
                countDownTimer = new CountDownTimer(maxDuration, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        countdownView.setText(formatCountdown(millisUntilFinished));
                        countdownView.setVisibility(View.VISIBLE);
                        progressBar.setProgress((int) (maxDuration - millisUntilFinished));
                    }

                    @Override
                    public void onFinish() {
                        stopRecording();
                    }
                };
                // The extra semicolon is an empty statement and does nothing.
                countDownTimer.start();;
            }
        } else if (v.getId() == R.id.video_stop_record_button) {
            stopRecording();
        } else if (v.getId() == R.id.record_zoom_setter_half
                || v.getId() == R.id.record_zoom_setter_1x
                || v.getId() == R.id.record_zoom_setter_2x
                || v.getId() == R.id.record_zoom_setter_3x) {
            // Tapping the already highlighted preset toggles it off and returns to zoom index 0.
            if (selectedZoomView != null && selectedZoomView.getId() == v.getId()) {
                try {
                    resetZoomButton(selectedZoomView);
                    setZoom(0);
                } catch (Throwable e) {
                    AppLogger.info(LOG_TAG, "set zoom failed, error" + e.getMessage());
                }
            } else {
                if (selectedZoomView != null) {
                    resetZoomButton(selectedZoomView);
                }
                try {
                    highlightZoomButton((TextView) v);
                    int id = v.getId();
                    // 2x sets index 20 and 3x sets index 60; the half and 1x buttons both set 0.
                    if (id == R.id.record_zoom_setter_2x) {
                        setZoom(20);
                    } else if (id == R.id.record_zoom_setter_3x) {
                        setZoom(60);
                    } else {
                        setZoom(0);
                    }
                } catch (Throwable e) {
                    AppLogger.info(LOG_TAG, "set zoom failed when press zoom btn, error: " + e.getMessage());
                }
            }
        } else if (v.getId() == R.id.record_button_switch_camera) {
            switchCamera();
        } else if (v.getId() == R.id.record_button_close_page) {
            // Releases the recorder and camera on a new thread, then calls finish from that
            // thread.
            new Thread(this::releaseAndFinish).start();
        } else if (v.getId() == R.id.video_record_flash_light) {
            // When the camera does not list both OFF and AUTO flash modes, the tap does nothing.
            // Otherwise it switches between torch and off and swaps the icon to match the new
            // state.
            if (flashSupported) {
                cameraParameters.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
                flashOn = !flashOn;
                camera.setParameters(cameraParameters);
                Drawable flashLight;
                if (flashOn) {
                    flashLight = getResources().getDrawable(R.drawable.icon_flashlight_off);
                } else {
                    flashLight = getResources().getDrawable(R.drawable.icon_flashlight_on);
                }
                flashLightButton.setImageDrawable(flashLight);
            }
        }
    }

    private void releaseAndFinish() {
        releaseMediaRecorder();
        releaseCamera();
        finish();
    }

    /**
     * Undoes highlightZoomButton: a 60-pixel side grown to 90 by 3/2 returns to 60 by 2/3. It
     * clears selectedZoomView, and a null argument is a no-op, so resetting only the tracked
     * button prevents shrinking twice.
     */
    private void resetZoomButton(TextView zoomButton) {
        if (zoomButton == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = zoomButton.getLayoutParams();
        layoutParams.width = layoutParams.width * 2 / 3;
        layoutParams.height = layoutParams.height * 2 / 3;
        zoomButton.setTextColor(Color.parseColor("#FFFFFF"));
        zoomButton.requestLayout();
        this.selectedZoomView = null;
    }

    /**
     * Enlarges the button by 3/2, colours its text, and records it as the selected preset.
     */
    private void highlightZoomButton(TextView zoomButton) {
        if (zoomButton == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = zoomButton.getLayoutParams();
        layoutParams.width = layoutParams.width * 3 / 2;
        layoutParams.height = layoutParams.height * 3 / 2;
        zoomButton.setTextColor(Color.parseColor("#FFDD00"));
        zoomButton.requestLayout();
        this.selectedZoomView = zoomButton;
    }

    /**
     * Sets an absolute zoom index without range checks. Callers wrap it in try/catch because
     * setParameters can throw.
     */
    private void setZoom(int zoomLevel) {
        cameraParameters.setZoom(zoomLevel);
        camera.setParameters(cameraParameters);
    }

    /**
     * Picks the lowest camera id with the requested facing. If none matches, for example a device
     * with no front camera, id 0 is used.
     */
    private void findCameraId(int cameraFacing) {
        cameraId = -1;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == cameraFacing) {
                cameraId = i;
                break;
            }
        }
        if (cameraId == -1) {
            cameraId = 0;
        }
    }

    /**
     * Rounds the remaining time up to whole seconds: 12300 ms becomes 13 and shows "00:13", 5000
     * ms shows "00:05".
     */
    private String formatCountdown(long millisUntilFinished) {
        int seconds = (int) Math.ceil(millisUntilFinished / 1000.0);
        return "00:" + (seconds < 10 ? "0" : "") + seconds;
    }
}
