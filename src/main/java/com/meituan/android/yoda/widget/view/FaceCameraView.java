package com.meituan.android.yoda.widget.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.widget.FrameLayout;

import com.meituan.android.facedetection.algo.FaceLivenessDet;
import com.meituan.android.yoda.bean.FeLiveType;
import com.meituan.android.yoda.fragment.face.FaceDetectorHolder;

import java.util.Arrays;

/**
 * The face page's preview: the front camera's frames are judged by the liveness detector for the
 * current action (1 blink, 2 open the mouth, 3 raise the head, 4 turn the head). A passed action moves
 * on to the next of the sequence; after the last one the preview stops and the listener gets the JPEG
 * of the passing crop.
 */
public class FaceCameraView extends FrameLayout implements Camera.PreviewCallback {

    public interface Listener {
        void onPreviewStarted();

        void onActionPassed(int action);

        void onLivenessPassed(byte[] jpeg);
    }

    /** Whether the page asked for the check to be recorded as a video. */
    public boolean videoRecord;
    private int[] actionSeq = new int[0];
    private int which;
    private int step;
    private FeLiveType feLiveType;
    private Camera camera;
    private SurfaceTexture previewTexture;
    private boolean previewing;
    private Listener listener;

    public FaceCameraView(Context context) {
        super(context);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setActionSeq(int[] actionSeq) {
        this.actionSeq = actionSeq == null ? new int[0] : actionSeq;
    }

    public void setWhich(int which) {
        this.which = which;
    }

    public void setFeLiveType(FeLiveType feLiveType) {
        this.feLiveType = feLiveType;
    }

    /** Opens the first front camera and starts judging its frames from the current action on. */
    public void startPreview() {
        if (previewing) {
            return;
        }
        if (camera == null) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras() && camera == null; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    camera = Camera.open(i);
                }
            }
            if (camera == null) {
                throw new IllegalStateException("no front camera");
            }
            try {
                previewTexture = new SurfaceTexture(0);
                camera.setPreviewTexture(previewTexture);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        int index = indexOf(which);
        step = index < 0 ? 0 : index;
        camera.setPreviewCallback(this);
        camera.startPreview();
        previewing = true;
        if (listener != null) {
            listener.onPreviewStarted();
        }
    }

    public void stopPreview() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (previewTexture != null) {
            previewTexture.release();
            previewTexture = null;
        }
        previewing = false;
    }

    private int indexOf(int action) {
        for (int i = 0; i < actionSeq.length; i++) {
            if (actionSeq[i] == action) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (!previewing || data == null) {
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        int action = actionSeq.length > 0 ? actionSeq[Math.min(step, actionSeq.length - 1)] : which;
        // The face is looked for in the middle half of the frame.
        int[] params = {size.width, size.height, size.width / 4, size.height / 4, size.width / 2, size.height / 2};
        byte[] out = new byte[size.width * size.height];
        int[] sizes = new int[4];
        FaceLivenessDet det = FaceDetectorHolder.getInstance().getFaceLivenessDet();
        int result;
        switch (action) {
            case 2:
                result = det.wrapOpenMouthDet(data, params, out, sizes, null, null);
                break;
            case 3:
                result = det.wrapUpheadDet(data, params, out, sizes, null, null);
                break;
            case 4:
                result = det.wrapSwivelheadDet(data, params, out, sizes, null, null);
                break;
            default:
                result = det.wrapBlinkDet(data, params, out, sizes, null, null);
                break;
        }
        if (result != FaceLivenessDet.RESULT_PASS) {
            return;
        }
        if (listener != null) {
            listener.onActionPassed(action);
        }
        step++;
        if (step >= actionSeq.length) {
            stopPreview();
            if (listener != null) {
                listener.onLivenessPassed(Arrays.copyOf(out, sizes[0]));
            }
        }
    }
}
