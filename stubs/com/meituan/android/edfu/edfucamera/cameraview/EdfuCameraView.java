package com.meituan.android.edfu.edfucamera.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.meituan.android.edfu.camerainterface.camera.AspectRatio;
import com.meituan.android.edfu.camerainterface.camera.PreviewSize;
import com.meituan.android.edfu.camerainterface.cameraDevice.CameraController;
import com.meituan.android.edfu.edfucamera.argorithm.CameraDataProcessor;
import com.meituan.android.edfu.edfucamera.argorithm.FrameData;
import com.meituan.android.edfu.edfupreviewer.a.b_2;
import com.meituan.android.edfu.edfupreviewer.surface.f_2;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Stand-in for the edfu camera SDK's camera view (a device: no camera is opened). What the "camera"
 * sees is the image file named by the system property {@code gms.camera.image}: after start() it
 * hands one preview frame of that image (NV21, luminance from the pixels) to the data callback and
 * the frame processor, and one more each time the preview is resumed. Without an image nothing
 * opens.
 */
public class EdfuCameraView extends FrameLayout implements CameraController.FrameSource {
    public static final int FACING_BACK = 0;
    public static final int FACING_FRONT = 1;
    public static final int DEFAULT_FACING = FACING_BACK;
    public static final String IMAGE_PROPERTY = "gms.camera.image";

    public interface CameraStateListener {
        void onStateChanged(int state);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CameraController controller = new ControllerImpl();
    private final java.util.List<CameraStateListener> stateListeners = new java.util.ArrayList<>();
    private CameraController.CameraDataCallback dataCallback;
    private CameraDataProcessor processor;
    private int facing = DEFAULT_FACING;
    private int flash;
    private boolean previewStart;
    private int frameIndex;
    private int[] pixels;
    private int width;
    private int height;
    private AspectRatio aspectRatio;
    private PreviewSize previewSize;
    private b_2 previewer;

    private class ControllerImpl extends CameraController {
        ControllerImpl() {
            super(EdfuCameraView.this);
        }

        void open(boolean opened) {
            setOpened(opened);
        }

        @Override
        public void resumePreview() {
            if (previewStart) {
                handler.post(EdfuCameraView.this::deliverFrame);
            }
        }
    }

    public EdfuCameraView(Context context) {
        super(context);
    }

    public EdfuCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EdfuCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The previewer the preview is shown on (a subclass may give its own); start() shows it once. */
    public b_2 a(Context context) {
        return new f_2(context);
    }

    public CameraController getCameraController() {
        return controller;
    }

    public void setCameraDataCallback(CameraController.CameraDataCallback callback) {
        dataCallback = callback;
    }

    public void setCameraDataProcessor(CameraDataProcessor processor) {
        this.processor = processor;
        if (processor != null) {
            processor.onInit();
        }
    }

    public void addCameraStateListener(CameraStateListener listener) {
        stateListeners.add(listener);
    }

    public void removeCameraStateListener(CameraStateListener listener) {
        stateListeners.remove(listener);
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public int getFacing() {
        return facing;
    }

    public void setFlash(int flash) {
        this.flash = flash;
    }

    public int getFlash() {
        return flash;
    }

    public void setAdjustViewBounds(boolean adjust) {
    }

    public void configure(boolean autoFocus, boolean tapFocus) {
    }

    public void setAspectRatio(AspectRatio ratio) {
        aspectRatio = ratio;
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public void setPreviewSize(PreviewSize size) {
        previewSize = size;
    }

    public boolean getPreviewStart() {
        return previewStart;
    }

    /** Opens the "camera" when an image is there to see, then delivers its first frame. */
    public void start() {
        if (previewStart || !load()) {
            return;
        }
        previewStart = true;
        if (previewer == null) {
            previewer = a(getContext());
            addView(previewer.getView(), 0);
        }
        setControllerOpened(true);
        for (CameraStateListener l : new java.util.ArrayList<>(stateListeners)) {
            l.onStateChanged(1);
        }
        handler.post(this::deliverFrame);
    }

    public void stop() {
        previewStart = false;
        setControllerOpened(false);
        handler.removeCallbacksAndMessages(null);
    }

    public void release() {
        stop();
    }

    public void destroy() {
        stop();
        if (processor != null) {
            processor.onDestroy();
            processor = null;
        }
    }

    private void setControllerOpened(boolean opened) {
        ((ControllerImpl) controller).open(opened);
    }

    private boolean load() {
        String path = System.getProperty(IMAGE_PROPERTY);
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        try {
            BufferedImage image = ImageIO.read(new File(path));
            width = image.getWidth();
            height = image.getHeight();
            pixels = image.getRGB(0, 0, width, height, null, 0, width);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void deliverFrame() {
        if (!previewStart) {
            return;
        }
        byte[] data = nv21();
        if (dataCallback != null) {
            dataCallback.onCameraData(data, width, height, width, height, 90);
        }
        if (processor != null) {
            FrameData frame = new FrameData();
            frame.data = data;
            frame.width = width;
            frame.height = height;
            frame.stride = width;
            frame.format = 1;
            frame.frameType = 1;
            frame.rotation = 90;
            frame.facing = facing;
            processor.onFrame(frame, frameIndex++);
        }
    }

    @Override
    public byte[] nv21() {
        byte[] data = new byte[width * height * 3 / 2];
        for (int i = 0; i < width * height; i++) {
            int c = pixels[i];
            data[i] = (byte) ((((c >> 16) & 0xff) * 299 + ((c >> 8) & 0xff) * 587 + (c & 0xff) * 114) / 1000);
        }
        java.util.Arrays.fill(data, width * height, data.length, (byte) 128);
        return data;
    }

    @Override
    public Bitmap bitmap() {
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    @Override
    public int width() {
        return width;
    }

    @Override
    public int height() {
        return height;
    }
}
