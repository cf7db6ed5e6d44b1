/*
 * Runs the card detector's local checks on real pixels. An empty model file is placed where the
 * loader looks, and a 480x300 camera frame shows a light card carrying a QR code. An auto-scan
 * page must then find the card, crop it and have it read. The same test then calls
 * DetectProcessorImpl directly: once with a uniform YUV frame for the card check, and twice with
 * bitmaps for the signboard check. The scan result is caught with CardScanJobsTest.listen and
 * polled while the main looper is idled.
 */
package com.meituan.android.edfu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.meituan.android.edfu.cardscanner.BaseScanActivity;
import com.meituan.android.edfu.cardscanner.CardScanner;
import com.meituan.android.edfu.cardscanner.config.RecognizeConfig;
import com.meituan.android.edfu.cardscanner.detector.DetectProcessorImpl;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.LocalAlgorithm;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.MultiInspectResult;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;
import com.meituan.android.edfu.edfucamera.argorithm.FrameData;
import com.meituan.android.edfu.edfucamera.cameraview.EdfuCameraView;
import com.meituan.met.mercury.load.core.DDLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import localserver.LocalServer;

/**
 * Own JVM (the loaded model stays loaded): the local check runs in the native detector (the C stand-in
 * libCardScanner, on java.library.path) with the model the loader delivers.
 */
@RunWith(RobolectricTestRunner.class)
public class CardLocalCheckTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Auto-scan: the camera frame's card (360x220 at 60,40) is found, cropped and read by the service; a blank frame has none. */
    @Test
    public void autoScanFindsTheCardAndSendsItsCrop() throws Exception {
        LocalServer.get();
        // Only the file's existence is needed. The identitycard model name is the one the loader
        // hands out for type 1.
        assertTrue(new File(folder.newFolder("models", "edfu"), "edfu_cardscanner_identitycard_edfu").createNewFile());
        // The loader reads its folder from this system property, which is not cleared here.
        System.setProperty(DDLoader.DIR_PROPERTY, new File(folder.getRoot(), "models").getPath());
        BufferedImage image = new BufferedImage(480, 300, BufferedImage.TYPE_INT_RGB);
        BitMatrix qr = new QRCodeWriter().encode("AUTO-0815", BarcodeFormat.QR_CODE, 180, 180);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 480; x++) {
                // The card spans x 60..419 and y 40..259, a 360x220 rectangle, and the QR's
                // 180x180 square sits inside it at (150, 60).
                boolean card = x >= 60 && x < 420 && y >= 40 && y < 260;
                // The bounds check comes first, so qr.get only receives coordinates in 0..179.
                boolean dark = x >= 150 && x < 330 && y >= 60 && y < 240 && qr.get(x - 150, y - 60);
                // Light card pixels, dark QR modules and a dark surround give the detector edges
                // on every side of the card.
                image.setRGB(x, y, card && !dark ? 0xe6e6e6 : 0x303030);
            }
        }
        File frame = folder.newFile("card.png");
        ImageIO.write(image, "png", frame);
        // The camera view takes its frames from the image at this path.
        System.setProperty(EdfuCameraView.IMAGE_PROPERTY, frame.getPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Registered before start, so the result of this scan is caught.
        AtomicReference<RecognizeResult> result = CardScanJobsTest.listen();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CardScanner.getInstance().start(host, new RecognizeConfig.Builder()
                .setType(1).setMode(0).setAppId(10).setBusinessId("gms-auto").setCapability(0).build());
        // start only records the page's intent on the host; the page runs once it is built from
        // that intent.
        Robolectric.buildActivity(BaseScanActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        // Polls for up to 1000 rounds of 10 ms, about 10 s, idling the main looper so that posted
        // callbacks run.
        for (int i = 0; i < 1000 && result.get() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("AUTO-0815", ((Map<?, ?>) result.get().recResult).get("text"));
        Bitmap crop = result.get().image; // the card, turned upright by the frame's rotation (90)
        // The crop is 220 wide and 360 high, the card's 360x220 swapped by the rotation, within 4
        // px.
        assertEquals(220, crop.getWidth(), 4);
        assertEquals(360, crop.getHeight(), 4);

        DetectProcessorImpl engine = new DetectProcessorImpl(1, null);
        engine.reset();
        FrameData blank = new FrameData();
        blank.width = 480;
        blank.height = 300;
        blank.format = 1;
        // 480 * 300 * 3 / 2 = 216000 bytes, the size of a 4:2:0 frame: one full luma plane plus
        // two quarter-size chroma planes.
        blank.data = new byte[480 * 300 * 3 / 2];
        // A uniform value of 128 leaves no edges, so no card can be found, and the expected answer
        // is code 10.
        java.util.Arrays.fill(blank.data, (byte) 128);
        AtomicReference<MultiInspectResult> checked = new AtomicReference<>();
        // The check answers before inspectFrame returns, which is why checked is read on the next
        // line.
        engine.inspectFrame(blank, null, Collections.emptyList(), null, checked::set);
        assertEquals(10, checked.get().code);

        // the signboard check (JNICardInspect) of a photo, as the photo page's overlay asks for it
        assertTrue(new File(folder.getRoot(), "models/edfu/edfu_cardscanner_signboard_edfu").createNewFile());
        DetectProcessorImpl signboard = new DetectProcessorImpl(9, null);
        signboard.reset();
        signboard.inspect(android.graphics.BitmapFactory.decodeFile(frame.getPath()), null, java.util.Arrays.asList(
                LocalAlgorithm.BLUR, LocalAlgorithm.CLASSIFY, LocalAlgorithm.REMARK), null, checked::set);
        // On the card photo all three algorithms answer 0; the grey bitmap below answers 1 for
        // BLUR and 4 for CLASSIFY.
        assertEquals("{0=0, 1=0, 2=0}", String.valueOf(codes(checked.get())));
        Bitmap grey = Bitmap.createBitmap(480, 300, Bitmap.Config.ARGB_8888);
        grey.eraseColor(0xff808080);
        signboard.inspect(grey, null, java.util.Arrays.asList(LocalAlgorithm.BLUR, LocalAlgorithm.CLASSIFY), null, checked::set);
        assertEquals("{0=1, 1=4}", String.valueOf(codes(checked.get())));
    }

    /**
     * A TreeMap sorts the algorithm keys, so the compared string does not depend on the order of
     * the result map.
     */
    private static Map<Integer, Integer> codes(MultiInspectResult result) {
        Map<Integer, Integer> codes = new java.util.TreeMap<>();
        result.result.forEach((algorithm, part) -> codes.put(algorithm, part.code));
        return codes;
    }
}
