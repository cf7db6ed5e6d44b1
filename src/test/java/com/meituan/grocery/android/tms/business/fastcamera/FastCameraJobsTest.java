/*
 * Checks two React Native camera view managers: FastCamera, which uses android.hardware.Camera,
 * and FastCamera2, which uses camera2. Each test builds the manager's view inside a plain
 * FragmentActivity, hands the view a surface, sends the takePicture command and waits for the
 * receiveEvent call that JS gets. The first test only registers camera info, then checks that the
 * saved file starts like a JPEG. The second registers camera characteristics and installs two
 * shadows: one makes the image reader serve a prepared JPEG, the other delivers session callbacks
 * on a looper. It then pushes a frame into the still reader and checks that the picture was saved
 * upright, off the main thread.
 */
package com.meituan.grocery.android.tms.business.fastcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.Size;
import android.view.Surface;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraDeviceImpl;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.List;

/** The RN camera views open the back camera; JS's takePicture saves a JPEG and sends its path as onChange. */
@RunWith(RobolectricTestRunner.class)
public class FastCameraJobsTest {

    /** Runs the main looper until the view with the given tag sends its photo event to JS; null if it never does. */
    private ReadableMap awaitPhotoEvent(int tag) throws InterruptedException {
        // The budget is 500 rounds of idle plus a 10 ms sleep, about five seconds. A matching call
        // has the view tag as argument 0 and the event map as argument 2.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ReactContext.JSCall c : MRNLauncher.getLauncher().getReactContext().getJSCalls()) {
                if ("receiveEvent".equals(c.method) && Integer.valueOf(tag).equals(c.args.get(0))) {
                    return (ReadableMap) c.args.get(2);
                }
            }
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void takePictureSavesAJpegAndSendsItsPathToJs() throws Exception {
        XmsInitializer.init(RuntimeEnvironment.getApplication());
        MRNLauncher launcher = MRNLauncher.getLauncher();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);

        ViewManager manager = null;
        // There is no break, so the last manager with the name wins. If none matches, manager
        // stays null and the test fails at createView.
        for (ViewManager m : launcher.getViewManagers()) {
            if ("FastCamera".equals(m.getName())) {
                manager = m;
            }
        }
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Tag 31 is the value awaitPhotoEvent(31) later matches against the event's first
        // argument.
        TextureView view = (TextureView) manager.createView(31, new ThemedReactContext(launcher.getReactContext(), host), null);
        host.setContentView(view);
        view.setSurfaceTexture(new SurfaceTexture(0));
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(view.getSurfaceTexture(), 480, 800);
        // The camera is opened in reaction to the surface becoming available, so id 0 must be the
        // last one opened by this point.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        // The commands map turns the command name into the integer id that receiveCommand expects.
        // No arguments are passed.
        manager.receiveCommand(view, (int) manager.getCommandsMap().get("takePicture"), null);
        ReadableMap event = awaitPhotoEvent(31);
        assertNotNull("the saved photo's path reaches JS", event);
        try (FileInputStream in = new FileInputStream(new File(event.getString("filePath")))) {
            // 0xFF 0xD8 is the JPEG start-of-image marker, so a file of any other format fails
            // here.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
    }

    /** The image reader's one plane holds the JPEG the camera took (the platform makes the planes natively). */
    @Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
    public static class ShadowJpegImage extends ShadowImageReader.ShadowSurfaceImage {
        /**
         * The test sets jpeg before it posts the frame. readOn records the thread that asked for
         * the planes, so the test can prove the decode ran off the main thread.
         */
        static byte[] jpeg;
        static Thread readOn;
        @RealObject
        private Image image;

        @Implementation
        protected Image.Plane[] getPlanes() throws Exception {
            readOn = Thread.currentThread();
            // SurfacePlane is a hidden inner class, so its constructor is reached by reflection. A
            // single plane is built wrapping the prepared bytes, with both int arguments passed as
            // 0.
            Class<?> type = Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane");
            Constructor<?> plane = type.getDeclaredConstructor(image.getClass(), int.class, int.class, ByteBuffer.class);
            plane.setAccessible(true);
            Image.Plane[] planes = (Image.Plane[]) Array.newInstance(type, 1);
            planes[0] = (Image.Plane) plane.newInstance(image, 0, 0, ByteBuffer.wrap(jpeg));
            return planes;
        }
    }

    /** As on a device, a capture session made without a handler calls back on the caller's looper. */
    @Implements(className = "android.hardware.camera2.impl.CameraDeviceImpl", isInAndroidSdk = false)
    public static class ShadowCameraDevice extends ShadowCameraDeviceImpl {
        @Implementation
        @Override
        protected void createCaptureSession(List<Surface> outputs, CameraCaptureSession.StateCallback callback,
                                            Handler handler) throws CameraAccessException {
            // A null handler is replaced by one on the calling thread's looper. When that caller
            // is the main thread, the session callbacks run when the test idles the main looper.
            super.createCaptureSession(outputs, callback, handler != null ? handler : new Handler(Looper.myLooper()));
        }
    }

    // The camera2 view opens camera 0 with a preview; JS's takePicture saves the still upright and sends its path
    @Test
    @Config(shadows = {ShadowJpegImage.class, ShadowCameraDevice.class})
    public void camera2TakePictureSavesAnUprightJpegAndSendsItsPath() throws Exception {
        XmsInitializer.init(RuntimeEnvironment.getApplication());
        MRNLauncher launcher = MRNLauncher.getLauncher();
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(back);
        shadow.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadow.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 400, 320));
        shadow.set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 4f);
        // The stream map offers this one size both as a plain output and as a JPEG output, so
        // preview and still both use 400 x 320.
        Size landscape = new Size(400, 320); // as high as the 320 x 470 screen is wide
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(landscape).addOutputSize(0x21 /* the HAL format of JPEG (blob) */, landscape).build());
        // The camera is registered as id "0" with the characteristics built above.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(CameraManager.class)).addCamera("0", back);

        ViewManager manager = null;
        for (ViewManager m : launcher.getViewManagers()) {
            if ("FastCamera2".equals(m.getName())) {
                manager = m;
            }
        }
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Tag 32 is the value awaitPhotoEvent(32) matches.
        TextureView view = (TextureView) manager.createView(32, new ThemedReactContext(launcher.getReactContext(), host), null);
        view.setSurfaceTexture(new SurfaceTexture(0));
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(view.getSurfaceTexture(), 320, 400);
        // This idle lets the camera open and the session callbacks posted to the main looper run
        // before the command arrives. The idle after the command does the same for the work the
        // command posts.
        shadowOf(Looper.getMainLooper()).idle();
        manager.receiveCommand(view, (int) manager.getCommandsMap().get("takePicture"), null);
        shadowOf(Looper.getMainLooper()).idle();

        // the camera fills the image reader that the still capture targets
        ByteArrayOutputStream still = new ByteArrayOutputStream();
        // The still is landscape, 400 x 320, like the sensor output. A saved size of 320 x 400
        // therefore shows that the image was rotated.
        Bitmap.createBitmap(400, 320, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, still);
        ShadowJpegImage.jpeg = still.toByteArray();
        // mImageReader is private to FastCamera2Manager, so reflection reads the reader whose
        // surface the still capture targets.
        Field reader = FastCamera2Manager.class.getDeclaredField("mImageReader");
        reader.setAccessible(true);
        Surface target = ((ImageReader) reader.get(manager)).getSurface();
        // Locking and posting a canvas queues a frame on the reader's surface. When the manager
        // then reads that image, ShadowJpegImage serves the prepared JPEG bytes as its only plane.
        target.unlockCanvasAndPost(target.lockCanvas(null));

        ReadableMap event = awaitPhotoEvent(32);
        assertNotNull("the saved photo's path reaches JS", event);
        assertNotEquals("the still is decoded and written off the main thread",
                Looper.getMainLooper().getThread(), ShadowJpegImage.readOn);
        Bitmap saved = BitmapFactory.decodeFile(event.getString("filePath"));
        assertEquals(320, saved.getWidth());
        assertEquals(400, saved.getHeight());
    }
}
