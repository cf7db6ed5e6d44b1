/*
 * Provides a React Native view, exported as FastCamera, that shows a full-screen live preview from
 * the android.hardware.Camera API on a TextureView and saves photos to external storage. The
 * camera opens once the texture's surface exists and is released when that surface is destroyed.
 * openCamera frees any earlier camera, opens the one chosen by mCameraId, and lets initCamera set
 * focus, sizes and orientation before the preview starts. JavaScript drives the view through the
 * switchCamera and takePicture commands and the isFlashOn prop. A capture goes from takePicture to
 * onPictureTaken to ImageSaveTask, which rotates the image, writes a JPEG off the callback thread
 * and sends a topChange event (onChange in JS) with the file path; the camera, its parameters, the
 * view and the safeToTakePicture flag are fields these steps share.
 */
package com.meituan.grocery.android.tms.business.fastcamera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * 自定义快速相机组件
 */
public class FastCameraManager extends SimpleViewManager<View> {

	public static final String REACT_CLASS = "FastCamera";
	public static final int COMMAND_SWITCH_CAMERA = 1;
	public static final int COMMAND_TAKE_PICTURE = 2;
	private static final String IS_FLASH_ON = "isFlashOn";
	/**
	 * Capture gate: openCamera sets it once the preview is running, and receiveCommand clears it
	 * while a capture is pending.
	 */
	private boolean safeToTakePicture = false;
	/**
	 * Holds a CameraInfo facing constant, which is passed straight to Camera.open as the camera
	 * id; switchCamera toggles it.
	 */
	private int mCameraId;
	private int mScreenWidth;
	private int mScreenHeight;
	/**
	 * Last distance in pixels between the first two pointers, compared on each move to decide the
	 * zoom direction.
	 */
	private float mOldDistance;
	private Camera mCamera;
	private Boolean isFlashOn = false;
	/**
	 * Set by initCamera only when the camera supports both the off and auto flash modes, the two
	 * that takePicture uses.
	 */
	private Boolean hasFlash = false;
	/**
	 * Parameters of the current camera; initCamera, handleZoom and takePicture change this object
	 * and push it back with setParameters.
	 */
	private Camera.Parameters mParameters;
	private TextureView mTextureView;
	private ThemedReactContext mReactContext;
	private ReactApplicationContext mContext;
    /**
     * Ends with a separator so that a file name can be appended directly.
     */
    public String localPicPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "grocery-android-gmst-fastCamera" + File.separator;

    public FastCameraManager(ReactApplicationContext context) {
        this.mContext = context;
    }


    @Nonnull
    @SuppressLint("ClickableViewAccessibility")
	@Override
	protected View createViewInstance(@Nonnull ThemedReactContext reactContext) {
        // The screen size is read once here and reused for the view layout, the texture buffer
        // size and the choice of preview and picture sizes.
        WindowManager switchCamera = (WindowManager) reactContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        switchCamera.getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;

		mTextureView = new TextureView(reactContext);
		mTextureView.setLayoutParams(new ViewGroup.LayoutParams(mScreenWidth, mScreenHeight));
		// Pinch-to-zoom handler; single-pointer events are ignored and every touch is consumed by
		// returning true.
		mTextureView.setOnTouchListener((v, event) -> {
			if (event.getPointerCount() > 1) {
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_POINTER_DOWN:
						mOldDistance = getFingerSpacing(event);
						break;

					case MotionEvent.ACTION_MOVE:
						float newDistance = getFingerSpacing(event);
						// Each move event changes the zoom by one step toward the change in
						// spacing; an unchanged spacing leaves the zoom alone.
						if (newDistance > mOldDistance) {
                            handleZoom(true);
                        } else if (newDistance < mOldDistance) {
							handleZoom(false);
						}
						mOldDistance = newDistance;
						break;
				}
			}
			return true;
		});
		mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
			@Override
			public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
				// Every new surface starts on the back camera, even if the front one was selected
				// before.
				mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
				openCamera();
			}

			@Override
			public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

			}

			@Override
			public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
				// Returning true lets the TextureView release the SurfaceTexture itself.
				releaseCamera();
				return true;
			}

			@Override
			public void onSurfaceTextureUpdated(SurfaceTexture surface) {
			}
		});
		mReactContext = reactContext;
		return mTextureView;
	}

	private void openCamera() {
		try {
			// Frees the camera held so far, e.g. on a switch, before opening another one.
			releaseCamera();
			mCamera = Camera.open(mCameraId);
			initCamera(mCameraId);
            mCamera.startPreview();
            AppLogger.info(REACT_CLASS, "open camera success");
            safeToTakePicture = true;
        } catch (Throwable e) {
			AppLogger.info(REACT_CLASS, "open camera failed: " + e.getMessage());
        	// Any failure in opening, configuring or starting the preview releases the camera and
        	// asks the user to leave the page.
        	releaseCamera();
			Toast.makeText(mReactContext, "相机异常，请退出页面重试", Toast.LENGTH_SHORT).show();
		}
	}

	private void initCamera(int cameraId) {
		// Needs the surface to exist already; a null texture throws here, and openCamera catches
		// it.
		SurfaceTexture surface = mTextureView.getSurfaceTexture();
		surface.setDefaultBufferSize(mScreenWidth, mScreenHeight);
		try {
			mCamera.setPreviewTexture(surface);
		} catch (IOException t) {
			// A failed setPreviewTexture is only logged, and configuration goes on.
			AppLogger.info(REACT_CLASS, "setPreviewTexture failed: " + t.toString());
		}

		mParameters = mCamera.getParameters();
		List<String> flashModes = mParameters.getSupportedFlashModes();
		hasFlash = null != flashModes && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF) && flashModes.contains(Camera.Parameters.FLASH_MODE_AUTO);

        List<String> focusModes = mParameters.getSupportedFocusModes();
        if (null != focusModes && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

		//调节图像参数
		mParameters.setExposureCompensation(0);
		mParameters.setPreviewFormat(ImageFormat.NV21);
		mParameters.setPictureFormat(256);
        //获取相机最佳分辨率
        float screenRatio = (float) mScreenHeight / mScreenWidth;
		//设置浏览宽高
		Camera.Size previewSize = findOptimalSize(mParameters.getSupportedPreviewSizes(), screenRatio);
		mParameters.setPreviewSize(previewSize.width, previewSize.height);
        //设置拍摄宽高
		Camera.Size pictureSize = findOptimalSize(mParameters.getSupportedPictureSizes(), screenRatio);
		mParameters.setPictureSize(pictureSize.width, pictureSize.height);
        //map the current device's orientation to that of the camera
        mCamera.setDisplayOrientation(getRealDisplayOrientation(cameraId));
        // None of the parameter changes above reach the camera before this single call.
        mCamera.setParameters(mParameters);
	}

	private void releaseCamera() {
		try {
			// Does nothing when no camera is held, so openCamera can call it before every open.
			if (null != mCamera) {
				mCamera.stopPreview();
				mCamera.setPreviewCallback(null);
				mCamera.lock();
				mCamera.release();
				mCamera = null;
			}
		} catch (Throwable e) {
			AppLogger.info(REACT_CLASS, "releaseCamera failed: " + e.getMessage());
		}
	}

	/**
	 * map the current device's orientation to that of the camera
	 */
	public int getRealDisplayOrientation(int cameraId) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		WindowManager wm = (WindowManager) mReactContext.getSystemService(Context.WINDOW_SERVICE);
		int rotation = wm.getDefaultDisplay().getRotation();
		int degrees = 0;
		switch (rotation) {
			case Surface.ROTATION_0:
				degrees = 0;
				break;
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
		}

		// The front camera adds the display rotation and mirrors the result, while the back camera
		// subtracts it. Example with the display at ROTATION_0: a back sensor at 90 gives (90 - 0
		// + 360) % 360 = 90, and a front sensor at 270 gives (360 - 270) % 360 = 90.
		return (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) ? (360 - ((info.orientation + degrees) % 360)) % 360 : ((info.orientation - degrees) + 360 ) % 360;
	}

	/**
	 * 多触摸
	 * 求出两个触点之间的距离
	 */
	private float getFingerSpacing(MotionEvent event) {
		// Uses pointers 0 and 1 only; the touch handler calls this just when more than one pointer
		// is down.
		float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
	}

	public void handleZoom(boolean isZoomIn) {
		if (mParameters.isZoomSupported()) {
			try {
				int maxZoom = mParameters.getMaxZoom();
				int currentZoom = mParameters.getZoom();
				// Keeps the zoom within 0..maxZoom, so a step past either end resends the
				// unchanged value.
				if (isZoomIn && currentZoom < maxZoom) {
					currentZoom++;
				} else if (!isZoomIn && currentZoom > 0) {
					currentZoom--;
				}
				mParameters.setZoom(currentZoom);
				mCamera.setParameters(mParameters);
			} catch (Throwable e) {
				AppLogger.info(REACT_CLASS, "handleZoom failed: " + e.getMessage());
			}
		} else {
			AppLogger.info(REACT_CLASS, "zoom is not supported");
		}
	}

	/**
	 * Keeps only sizes whose width is at most the screen height and whose height equals the screen
	 * width, then picks the one whose width/height ratio is closest to targetRatio, the first one
	 * on ties. With a 1080x2160 screen, 2160x1080 (diff 0) beats 1920x1080 (diff about 0.22). If
	 * no size qualifies, the first listed size is returned; an empty list throws, which openCamera
	 * catches.
	 */
	private Camera.Size findOptimalSize(List<Camera.Size> sizes, float targetRatio) {
		int bestIndex = 0;
		float targetHeight = mScreenHeight;
		float minRatioDiff = Float.MAX_VALUE;
		for (int i = 0; i < sizes.size(); i++) {
			Camera.Size itemSize = sizes.get(i);
			if (itemSize.width > targetHeight || itemSize.height != mScreenWidth) {
				continue;
			}
			float currentRatioDiff = (float)itemSize.width / (float)itemSize.height - targetRatio;
			if (Math.abs(currentRatioDiff) < minRatioDiff) {
				minRatioDiff = Math.abs(currentRatioDiff);
				bestIndex = i;
			}
		}
		Camera.Size bestSize = sizes.get(bestIndex);
        AppLogger.info(REACT_CLASS, "find best size: width: " + bestSize.width + "height: " + bestSize.height);
		return bestSize;
	}

    @SuppressLint("StaticFieldLeak")
	private class ImageSaveTask extends AsyncTask<byte[], Void, Void> {
		@Override
		protected Void doInBackground(byte[]... data) {
			try {
				// Names use the current time in milliseconds.
				String fileName = localPicPath + System.currentTimeMillis() + ".jpg";
				File pictureFile = new File(fileName);
				if (!pictureFile.exists()) {
					File dir = new File(localPicPath);
					// mkdir creates only the last folder of localPicPath.
					dir.mkdir();
				}
				Bitmap cameraBitmap = BitmapFactory.decodeByteArray(data[0], 0, data[0].length, null);
				Matrix matrix = new Matrix();
				// The JPEG is rotated to match what was shown on screen. For the front camera the
				// mirrored preview angle is undone, because the JPEG itself is not mirrored.
				int currentRotation = getRealDisplayOrientation(mCameraId);
				Camera.CameraInfo info = new Camera.CameraInfo();
				Camera.getCameraInfo(mCameraId, info);
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					// Example: a front-camera display orientation of 90 becomes (360 - 90) % 360 =
					// 270, while a back-camera 90 stays 90.
					currentRotation = (360 - currentRotation) % 360;
				}
				matrix.postRotate(currentRotation);
				if (null != cameraBitmap) {
					// Rotating by 90 or 270 swaps the width and height of the saved image; passing
					// true filters the pixels.
					cameraBitmap = Bitmap.createBitmap(cameraBitmap, 0, 0, cameraBitmap.getWidth(), cameraBitmap.getHeight(), matrix, true);
					FileOutputStream fos = new FileOutputStream(pictureFile);
					long startTime = System.currentTimeMillis();
					AppLogger.info(REACT_CLASS, "start convert bitmap to JPEG, time stamp: " + startTime);
					try {
						cameraBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						fos.flush();
					} finally {
						fos.close();
					}
					long endTime = System.currentTimeMillis();
					AppLogger.info(REACT_CLASS, "convert success, used time: " + (endTime - startTime));
                    Uri localFile = Uri.fromFile(pictureFile);
					// The media scanner broadcast indexes the new file so that gallery apps can
					// see it.
					Intent broadcastIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localFile);
					mReactContext.sendBroadcast(broadcastIntent);
					String filePath = pictureFile.getAbsolutePath();
                    // JS gets the path first, and only then is the next capture allowed.
                    onReceiveNativeEvent(filePath);
                    safeToTakePicture = true;
 				} else {
					AppLogger.info(REACT_CLASS, "bitmap is null");
				}
			} catch (Throwable e) {
				AppLogger.info(REACT_CLASS, "save image failed: " + e.getMessage());
                safeToTakePicture = true;
			}
			return null;
		}
	}


	private void takePicture() {
		// Flash is set for every shot: auto when JS asked for it and the camera supports it,
		// otherwise off.
		if (hasFlash && isFlashOn) {
			mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
		} else {
			mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		}
		try {
			mCamera.setParameters(mParameters);
			// No shutter or raw callbacks are given; only the JPEG callback is used.
			mCamera.takePicture(null, null, new Camera.PictureCallback() {
				@Override
				public void onPictureTaken(byte[] imageData, Camera cam) {
                    AppLogger.info(REACT_CLASS, "picture taken successfully");
					try {
						// The preview stops after a picture is taken, so it is restarted here
						// before the save begins.
						mCamera.startPreview();
					} catch (RuntimeException e) {
						AppLogger.info(REACT_CLASS, "restart preview in onPictureTaken failed" + e.getMessage());
					}
					new ImageSaveTask().execute(imageData);
				}
			});
		} catch (Throwable e) {
			AppLogger.info(REACT_CLASS, "setting camera params before taking picture failed" + e.getMessage());
			// The capture never started, so the gate is reopened at once.
			safeToTakePicture = true;
		}
	}


	/**
	 * switch front and back camera
	 */
	private void switchCamera() {
		if (mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
			mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
		} else {
			mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
		}
		// Reopens the camera with the new id through the full release, open and configure path.
		openCamera();
	}


	/**
	 * control flash
	 */
	@ReactProp(name = IS_FLASH_ON)
	public void setIsFlashOn(View view, boolean isOn) {
		// Read only when the next picture is taken.
		isFlashOn = isOn;
	}

	/**
	 * command interface
	 */
	@Nullable
	@Override
	public Map<String, Integer> getCommandsMap() {
		// Command names used from JS, mapped to the ids that receiveCommand switches on.
		Map<String, Integer> map = new HashMap<>();
		map.put("switchCamera", COMMAND_SWITCH_CAMERA);
		map.put("takePicture", COMMAND_TAKE_PICTURE);
		return map;
	}

	@Override
	public void receiveCommand(@NonNull View root, int commandId, @Nullable ReadableArray args) {
		switch (commandId) {
			case COMMAND_SWITCH_CAMERA:
				switchCamera();
				break;
			case COMMAND_TAKE_PICTURE:
				// Only one capture may be in flight. The flag is cleared right before takePicture()
				// is called. It is set again by openCamera(), by takePicture() when starting the
				// capture fails, or by ImageSaveTask after a save or a caught failure.
				if (safeToTakePicture) {
					safeToTakePicture = false;
					takePicture();
				}
				break;
		}
	}

	/**
	 * native callback
	 */
	@Override
	public Map getExportedCustomBubblingEventTypeConstants() {
		// Maps the native topChange event to the onChange prop on the JS side.
		return MapBuilder.builder()
				.put("topChange", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onChange")))
				.build();
	}

	public void onReceiveNativeEvent(String filePath) {
		WritableMap event = Arguments.createMap();
		event.putString("filePath", filePath);
		// The event targets the id of the most recently created TextureView.
		mContext.getJSModule(RCTEventEmitter.class).receiveEvent(mTextureView.getId(), "topChange", event);
	}

	/**
	 * js interface
	 */
	@Nonnull
	@Override
	public String getName() {
		return REACT_CLASS;
	}
}
