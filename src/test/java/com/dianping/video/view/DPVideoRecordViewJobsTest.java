/*
 * Walks one record view through its camera life. Two cameras are registered with the camera shadow
 * before the view is built, since the view is checked for a ready camera as soon as it is
 * attached. Preview frames, the start of recording, a photo and a camera switch are then each
 * checked through the view and the shadow camera. The steps share the view's current camera, so
 * they must run in this order.
 */
package com.dianping.video.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;

import com.dianping.video.manager.CameraManager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The camera record view previews, records to its file, takes a photo to a path and switches camera. */
@RunWith(RobolectricTestRunner.class)
public class DPVideoRecordViewJobsTest {

    @Test
    public void previewsRecordsTakesPhotoAndSwitches() throws Exception {
        // Facing 0 is the back camera, mounted at 90°, and facing 1 is the front camera at 270°,
        // each registered under the same id as its facing.
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            info.orientation = facing == 0 ? 90 : 270;
            ShadowCamera.addCameraInfo(facing, info);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DPVideoRecordView view = new DPVideoRecordView(activity, null);
        activity.setContentView(view);
        assertTrue(view.isCameraReady());
        // The display orientation matches the 90° of the camera registered under id 0.
        assertEquals(90, shadowOf(view.getCamera()).getDisplayOrientation());

        List<byte[]> frames = new ArrayList<>();
        view.setPreviewCallback(frames::add);
        shadowOf(view.getCamera()).invokePreviewCallback(new byte[]{1, 2, 3});
        assertEquals(1, frames.size());

        File video = new File(activity.getCacheDir(), "record.mp4");
        view.setVideoPath(video.getPath());
        assertTrue(view.onFrameDrawn());
        // Android requires an unlocked camera before a MediaRecorder can use it, so this shows
        // that recording took the camera.
        assertFalse(shadowOf(view.getCamera()).isLocked());
        assertTrue(view.createSurfaceTexture());

        File photo = new File(activity.getCacheDir(), "photo.jpg");
        List<String> saved = new ArrayList<>();
        view.takePictureToPath(photo.getPath(), new CameraManager2.PictureListener() {
            @Override
            public void onPictureSaved(String path, String tag) {
                saved.add(path);
            }

            @Override
            public void onPictureFailed(String message) {
                // A failure is recorded with its message, so the path assertion below shows that
                // message instead of passing silently.
                saved.add("failed: " + message);
            }
        });
        assertEquals(photo.getAbsolutePath(), saved.get(0));
        assertTrue(photo.exists());

        view.switchCamera();
        assertEquals(DPVideoRecordView.CAMERA_FRONT, view.getCameraId());
        assertTrue(view.isCameraReady());
        // Id 1 is the front camera registered at the start of the test.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }
}
