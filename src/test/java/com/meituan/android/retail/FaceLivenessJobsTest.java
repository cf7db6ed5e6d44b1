package com.meituan.android.retail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;

import com.meituan.android.facedetection.algo.FaceLivenessDet;
import com.meituan.android.retail.facedetection.manager.CameraManager;
import com.meituan.android.retail.facedetection.view.CameraPreviewView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Retail face liveness on the front camera: a dark frame fails, a lit one passes and is saved as a JPEG. */
@RunWith(RobolectricTestRunner.class)
public class FaceLivenessJobsTest {

    @Test
    public void passingFrameIsSavedAsJpeg() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        List<String> events = new CopyOnWriteArrayList<>();
        File[] saved = new File[1];
        CameraManager manager = CameraManager.getInstance();
        manager.setFaceLivenessDet(new FaceLivenessDet());
        manager.setDetectionCallback(new CameraManager.IDetection() {
            @Override
            public void onSuccess() {
                events.add("success");
            }

            @Override
            public void onFileReady(int type, File file) {
                saved[0] = file;
            }

            @Override
            public void onFail(int type, String msg) {
                events.add("fail " + type);
            }
        });
        manager.openCamera(app, new CameraPreviewView(app));
        manager.setDetectionType(1);
        manager.startPreview();
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        ShadowCamera camera = shadowOf((Camera) field.get(manager));

        byte[] frame = new byte[1280 * 720 * 3 / 2];
        camera.invokePreviewCallback(frame);
        Arrays.fill(frame, (byte) 200);
        camera.invokePreviewCallback(frame);
        // A second passing frame arrives before the first pass is handled; it is neither reported nor saved.
        camera.invokePreviewCallback(frame);
        // The detector keeps working on the next frame (one that does not count as a pass) before the save runs.
        manager.setPassingResults(new int[]{-1});
        Arrays.fill(frame, (byte) 100);
        camera.invokePreviewCallback(frame);
        // the pass stops the preview on the main looper, and the save thread then hands the file to it
        for (int i = 0; i < 6000 && (saved[0] == null || camera.isPreviewing()); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Arrays.asList("fail 2", "fail 0", "success"), events);
        assertTrue(saved[0].getName().startsWith("dressing_") && saved[0].getName().endsWith(".jpg"));
        assertTrue(saved[0].length() > 0);
        // The file shows the passing frame (luminance 200), not the later one.
        assertTrue(Color.red(BitmapFactory.decodeFile(saved[0].getPath()).getPixel(0, 0)) > 150);
        assertTrue(!camera.isPreviewing());
        manager.release();
    }
}
