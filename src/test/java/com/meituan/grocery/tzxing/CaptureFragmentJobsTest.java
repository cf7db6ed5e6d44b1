/*
 * Robolectric tests of CaptureFragment added into a plain FragmentActivity's content view. Its
 * camera reads frames from the image file named in the CameraManager.IMAGE_PROPERTY system
 * property: one test writes a centred QR code there, the other leaves it unset so opening fails.
 * Both call surfaceCreated on the preview holder's callbacks themselves, playing the system's
 * part, which is what makes the fragment open the camera.
 */
package com.meituan.grocery.tzxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.meituan.grocery.tcamera.CameraManager;
import com.meituan.temp_scanner.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

/** The zxing capture fragment, hosted by a plain activity (nothing in the app hosts it). */
@RunWith(RobolectricTestRunner.class)
public class CaptureFragmentJobsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Clears the path after each test so it cannot reach the next one; the error-dialog test
     * depends on the property being unset.
     */
    @After
    public void noCamera() {
        System.clearProperty(CameraManager.IMAGE_PROPERTY);
    }

    private CaptureFragment showFragment(FragmentActivity host) {
        CaptureFragment fragment = new CaptureFragment();
        // commitNow adds the fragment synchronously, so getView is non-null right after this
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** The system reports the preview surface; the fragment opens the camera on it. */
    private void createSurface(CaptureFragment fragment) {
        SurfaceView preview = fragment.getView().findViewById(R.id.preview_view);
        SurfaceHolder holder = preview.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    /** The camera sees a screen-sized picture with a QR code in the middle of the scan frame. */
    @Test
    public void previewFrameWithQrCodeReachesTheResultListener() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DisplayMetrics screen = host.getResources().getDisplayMetrics();
        // side is half the shorter screen edge; for a 320 by 470 screen, side is 160.
        int w = screen.widthPixels, h = screen.heightPixels, side = Math.min(w, h) / 2;
        BitMatrix code = new QRCodeWriter().encode("LOC-A12-03", BarcodeFormat.QR_CODE, side, side);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Shifts coordinates so the code sits in the centre: with w 320 and side 160, x 80
                // maps to cx 0 and x 239 to cx 159.
                int cx = x - (w - side) / 2, cy = y - (h - side) / 2;
                // The bounds checks keep code.get inside the matrix; every pixel outside the
                // square stays white.
                boolean dark = cx >= 0 && cy >= 0 && cx < side && cy < side && code.get(cx, cy);
                image.setRGB(x, y, dark ? 0 : 0xffffff);
            }
        }
        File file = folder.newFile("camera.png");
        ImageIO.write(image, "png", file);
        System.setProperty(CameraManager.IMAGE_PROPERTY, file.getPath());

        CaptureFragment fragment = showFragment(host);
        AtomicReference<String> result = new AtomicReference<>();
        fragment.setResultListener(r -> result.set(r.getText()));
        createSurface(fragment);
        // Polls up to 300 times with 10 ms sleeps, about 3 s, stopping once the listener has a
        // result; idling the main looper delivers results posted from decoding threads.
        for (int i = 0; i < 300 && result.get() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("LOC-A12-03", result.get());
    }

    /** Without a camera the fragment shows its error dialog; OK closes the screen. */
    @Test
    public void cameraThatFailsToOpenShowsTheErrorDialog() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CaptureFragment fragment = showFragment(host);
        createSurface(fragment);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // Idling after the click lets work posted by the button's handler run before isFinishing
        // is checked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(host.isFinishing());
    }
}
