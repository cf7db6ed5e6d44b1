package com.meituan.grocery.android.tms.business.fastcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.TextureView;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.android.mrn.engine.MRNLauncher;
import com.meituan.grocery.logistics.initializer.XmsInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileInputStream;

/** L2-60: the RN camera view opens the back camera; JS's takePicture saves a JPEG and sends its path as onChange. */
@RunWith(RobolectricTestRunner.class)
public class FastCameraJobsTest {

    @Test
    public void takePictureSavesAJpegAndSendsItsPathToJs() throws Exception {
        XmsInitializer.init(RuntimeEnvironment.getApplication());
        MRNLauncher launcher = MRNLauncher.getLauncher();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);

        ViewManager manager = null;
        for (ViewManager m : launcher.getViewManagers()) {
            if ("FastCamera".equals(m.getName())) {
                manager = m;
            }
        }
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TextureView view = (TextureView) manager.createView(31, new ThemedReactContext(launcher.getReactContext(), host), null);
        host.setContentView(view);
        view.setSurfaceTexture(new SurfaceTexture(0));
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(view.getSurfaceTexture(), 480, 800);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        manager.receiveCommand(view, (int) manager.getCommandsMap().get("takePicture"), null);
        ReadableMap event = null;
        for (int i = 0; i < 500 && event == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ReactContext.JSCall c : launcher.getReactContext().getJSCalls()) {
                if ("receiveEvent".equals(c.method) && Integer.valueOf(31).equals(c.args.get(0))) {
                    event = (ReadableMap) c.args.get(2);
                }
            }
            Thread.sleep(10);
        }
        assertNotNull("the saved photo's path reaches JS", event);
        try (FileInputStream in = new FileInputStream(new File(event.getString("filePath")))) {
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
    }
}
