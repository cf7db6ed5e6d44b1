/*
 * Exercises QR decoding three ways. The scan page reads a camera frame from an image file named in
 * a system property. ImageCodeScanner decodes a file on a background thread and posts the result
 * to the main thread. UriPathResolver turns content and file Uris into paths. qrImage builds each
 * fixture with ZXing into a temporary folder that JUnit deletes after each test, and MediaProvider
 * backs the content Uri case with one fixed row.
 */
package com.meituan.android.edfu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.meituan.android.edfu.edfucamera.cameraview.EdfuCameraView;
import com.meituan.android.edfu.mbar.util.ImageCodeScanner;
import com.meituan.android.edfu.mbar.util.MBarStatistics;
import com.meituan.android.edfu.mbar.util.ScanResult2;
import com.meituan.android.edfu.mbar.view.QRScanActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

/** QR scanning: the camera stand-in sees an image file holding a QR code. */
@RunWith(RobolectricTestRunner.class)
public class QrScanJobsTest {
    /**
     * TemporaryFolder gives each test a fresh folder, so the fixed name "qr.png" never collides
     * across tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File qrImage(String text) throws Exception {
        // encode returns a 240x240 matrix whose set bits are the dark modules of the code.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                // Set modules become black (0) and the rest white (0xffffff), giving a dark code
                // on a white ground.
                image.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
            }
        }
        // newFile throws if the name already exists in the folder, so qrImage can be called only
        // once per test.
        File file = folder.newFile("qr.png");
        ImageIO.write(image, "png", file);
        return file;
    }

    /** The scan page decodes the camera frame, hands the result on and closes. */
    @Test
    public void scanPageDecodesTheCameraFrame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The property is set before the activity is built, so the image path is already in place
        // when the page starts.
        System.setProperty(EdfuCameraView.IMAGE_PROPERTY, qrImage("WH-0042/BIN-7").getPath());
        ActivityController<QRScanActivity> page = Robolectric.buildActivity(QRScanActivity.class).setup();
        // Idling runs the work the page has posted to the main thread; the finishing state and the
        // logged result are only checked after it.
        ShadowLooper.idleMainLooper();
        assertTrue(page.get().isFinishing());
        // The decoded text and the success flag are both read from the last log kept by the
        // MBarStatistics singleton.
        assertEquals("WH-0042/BIN-7", MBarStatistics.getInstance().getLastCvLog().getScanResult());
        assertTrue(MBarStatistics.getInstance().getLastCvLog().isMBarScanSuccess());
    }

    /** A QR code in an image file is decoded off the main thread and delivered on it. */
    @Test
    public void imageFileIsDecoded() throws Exception {
        AtomicReference<ScanResult2> result = new AtomicReference<>();
        ImageCodeScanner.decodeFile(qrImage("SKU 100234").getPath(), result::set, RuntimeEnvironment.getApplication());
        // The loop gives the background decode up to about 3 seconds (300 polls of 10 ms). It
        // idles the main looper on each pass so a result posted there reaches result::set.
        for (int i = 0; i < 300 && result.get() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // If no result arrived in time, result.get() is null and this line fails with a
        // NullPointerException rather than an assertion message.
        assertEquals("SKU 100234", result.get().getText());
    }

    /** A media provider that knows one image row. */
    public static class MediaProvider extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query, whatever its Uri, projection or selection, answers one row with a
            // single "_data" column holding this path.
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{"/sdcard/DCIM/qr.png"});
            return cursor;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A content Uri resolves to the path its provider holds, a file Uri to its own path. */
    @Test
    public void uriResolvesToAPath() {
        // The provider is registered under authority "gallery.test", matching the content Uri
        // below, so the resolver's query reaches MediaProvider.
        Robolectric.buildContentProvider(MediaProvider.class).create("gallery.test");
        assertEquals("/sdcard/DCIM/qr.png", com.meituan.android.edfu.mbar.view.aralbum.UriPathResolver.getPath(
                RuntimeEnvironment.getApplication(), android.net.Uri.parse("content://gallery.test/images/7")));
        // A file Uri needs no provider: its own path part is expected back unchanged.
        assertEquals("/data/local/a.png", com.meituan.android.edfu.mbar.view.aralbum.UriPathResolver.getPath(
                RuntimeEnvironment.getApplication(), android.net.Uri.parse("file:///data/local/a.png")));
    }
}
