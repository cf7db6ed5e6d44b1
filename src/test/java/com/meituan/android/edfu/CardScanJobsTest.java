/*
 * Exercises the card scanner's public entry points while LocalServer runs the recognition service.
 * The tests cover the photo and album pages opened by start(), a host overlay from
 * MaskViewProvider, and recognizeBitmap without a page. They also cover a callback that
 * unregisters during delivery, model loading and its retry, the load-model broadcast, the scan
 * log, and the local check without a model. A page test follows one order: register a callback
 * with listen(), start from a host activity, build BaseScanActivity from the intent the host
 * recorded, act on the page, then poll with awaitResult. Images come from cardImage, a QR code of
 * the given text, and the tests expect the service to return that text under "text". State set on
 * CardScanner.getInstance() outlives a test, which is why the mask provider is reset in a finally
 * block.
 */
package com.meituan.android.edfu;

import static com.meituan.android.ViewTrees.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.meituan.android.edfu.cardscanner.BaseScanActivity;
import com.meituan.android.edfu.cardscanner.CardScanner;
import com.meituan.android.edfu.cardscanner.R;
import com.meituan.android.edfu.cardscanner.common.widget.CaptureView;
import com.meituan.android.edfu.cardscanner.config.RecognizeConfig;
import com.meituan.android.edfu.cardscanner.maskview.MaskView;
import com.meituan.android.edfu.cardscanner.maskview.MaskViewProvider;
import com.meituan.android.edfu.cardscanner.maskview.ScanMaskView;
import com.meituan.android.edfu.cardscanner.presenter.CardScanPresenterView;
import com.meituan.android.edfu.cardscanner.presenter.RectCardScanView;
import com.meituan.android.edfu.cardscanner.model.CardScannerModelManager;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;
import com.meituan.android.edfu.cardscanner.tools.ModelManager;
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
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import localserver.LocalServer;

/** Card scanning: the camera stand-in sees a card; the photo goes to the recognition service (local server). */
@RunWith(RobolectricTestRunner.class)
public class CardScanJobsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Draws a 200x200 QR code of the given text in black at (240, 50) on a white 480x300 image and
     * saves it as card.png. newFile fails if that file already exists, so each test can call this
     * only once.
     */
    private File cardImage(String code) throws Exception {
        BufferedImage image = new BufferedImage(480, 300, BufferedImage.TYPE_INT_RGB);
        BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 200, 200);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 480; x++) {
                // The bounds check keeps m.get within 0..199.
                boolean dark = x >= 240 && x < 440 && y >= 50 && y < 250 && m.get(x - 240, y - 50);
                image.setRGB(x, y, dark ? 0 : 0xffffff);
            }
        }
        File file = folder.newFile("card.png");
        ImageIO.write(image, "png", file);
        return file;
    }


    @Test
    public void photoOfACardIsRecognizedByTheService() throws Exception {
        // Called first in every test that sends work to the recognition service.
        LocalServer.get();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The camera view will deliver this image as the captured frame.
        System.setProperty(EdfuCameraView.IMAGE_PROPERTY, cardImage("91310000MA1K4XXX").getPath());
        AtomicReference<RecognizeResult> result = listen();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CardScanner.getInstance().start(host, new RecognizeConfig.Builder()
                .setType(1).setMode(1).setAppId(10).setBusinessId("gms-store").setCapability(0).build());

        Intent intent = shadowOf(host).getNextStartedActivity();
        // The recorded intent must resolve to BaseScanActivity through the manifest.
        assertEquals(BaseScanActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        BaseScanActivity page = Robolectric.buildActivity(BaseScanActivity.class, intent).setup().get();
        // Idled so that work posted during setup has run before the shutter is clicked.
        ShadowLooper.idleMainLooper();
        // The shutter click opens a capture view. After idling, its confirm button, found by type
        // in the decor view tree, sends the photo.
        page.findViewById(R.id.img_take_picture).performClick();
        ShadowLooper.idleMainLooper();
        ((CaptureView) find(page.getWindow().getDecorView(), CaptureView.class)).getConfirmButton().performClick();
        awaitResult(result);
        assertEquals(0, result.get().code);
        // recResult is a map: the service returns the QR text and echoes the business ID set in
        // the config.
        assertEquals("91310000MA1K4XXX", ((Map<?, ?>) result.get().recResult).get("text"));
        assertEquals("gms-store", ((Map<?, ?>) result.get().recResult).get("businessID"));
        // The page finishes itself once the result has been delivered.
        assertTrue(page.isFinishing());
    }

    /** Album mode opens the document picker; the picked photo is recognized by the service. */
    @Test
    public void pickedPhotoIsRecognized() throws Exception {
        LocalServer.get();
        Application app = RuntimeEnvironment.getApplication();
        // Album mode needs storage permission rather than camera permission.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AtomicReference<RecognizeResult> result = listen();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CardScanner.getInstance().start(host, new RecognizeConfig.Builder()
                .setType(1).setMode(2).setAppId(10).setBusinessId("gms-album").setCapability(0).build());
        BaseScanActivity page = Robolectric.buildActivity(BaseScanActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        // Setting up the page in album mode starts the document picker for a result.
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        // The picker's answer is a file URI pointing to a freshly drawn card image.
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(cardImage("ALBUM-0042"))));
        awaitResult(result);
        assertEquals(0, result.get().code);
        assertEquals("ALBUM-0042", ((Map<?, ?>) result.get().recResult).get("text"));
        assertTrue(page.isFinishing());
    }

    /** A picked photo that cannot be read ends the page with error 1008 (load image). */
    @Test
    public void unreadablePickedPhotoEndsWithAnError() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Stays null until onError is called.
        AtomicReference<Integer> error = new AtomicReference<>();
        CardScanner.getInstance().register(new CardScanner.ScanCallback2() {
            @Override
            public void onProcessResult(int code, RecognizeResult cards) {
            }

            @Override
            public void onError(int errorCode, String errorString) {
                // compareAndSet keeps only the first error code.
                error.compareAndSet(null, errorCode);
            }
        });
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CardScanner.getInstance().start(host, new RecognizeConfig.Builder()
                .setType(1).setMode(2).setAppId(10).setBusinessId("gms-album").setCapability(0).build());
        BaseScanActivity page = Robolectric.buildActivity(BaseScanActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        // The URI names gone.png, which is never created, so loading fails. The error is checked
        // without polling, so it must arrive before receiveResult returns.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(new File(folder.getRoot(), "gone.png"))));
        assertEquals(Integer.valueOf(1008), error.get());
        assertTrue(page.isFinishing());
    }

    /** The host's own overlay (MaskViewProvider) drives the photo page and gets the recognition first. */
    @Test
    public void hostMaskViewDrivesThePage() throws Exception {
        LocalServer.get();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        System.setProperty(EdfuCameraView.IMAGE_PROPERTY, cardImage("HOST-MASK-7").getPath());
        AtomicReference<RecognizeResult> seenByMask = new AtomicReference<>();
        // Set on the singleton and reset in the finally block, so later tests get the default
        // overlay.
        CardScanner.getInstance().setMaskViewProvider(new MaskViewProvider() {
            @Override
            public MaskView createMaskView(FragmentActivity activity, ViewGroup container,
                    CardScanPresenterView presenter, int cardType, String cardSide) {
                android.widget.Button shutter = new android.widget.Button(activity);
                // The shutter asks the presenter for a bitmap, and the callback hands it back to
                // presenter.onBitmap; the recognized result then comes to onRecognized.
                shutter.setOnClickListener(v -> presenter.attachView(new CardScanPresenterView.BitmapCallback() {
                    @Override
                    public void onBitmap(android.graphics.Bitmap bitmap) {
                        presenter.onBitmap(bitmap);
                    }

                    @Override
                    public void onError(Throwable t) {
                    }
                }));
                return new MaskView() {
                    @Override
                    public View getView() {
                        return shutter;
                    }

                    @Override
                    public void onRecognized(RecognizeResult recognized) {
                        // The overlay sees the result first and must pass it on through
                        // presenter.onSuccess for the registered callbacks to receive it.
                        seenByMask.set(recognized);
                        presenter.onSuccess(recognized);
                    }
                };
            }

            @Override
            public ScanMaskView createScanMaskView(FragmentActivity activity, ViewGroup container,
                    RectCardScanView presenter, int cardType, String cardSide) {
                return null;
            }
        });
        try {
            AtomicReference<RecognizeResult> result = listen();
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            CardScanner.getInstance().start(host, new RecognizeConfig.Builder()
                    .setType(1).setMode(1).setAppId(10).setBusinessId("gms-host").setCapability(0).build());
            BaseScanActivity page = Robolectric.buildActivity(BaseScanActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup().get();
            ShadowLooper.idleMainLooper();
            // The first Button in the page's view tree is the shutter made above.
            find(page.getWindow().getDecorView(), android.widget.Button.class).performClick();
            awaitResult(result);
            assertEquals("HOST-MASK-7", ((Map<?, ?>) seenByMask.get().recResult).get("text"));
            // The callback receives a result equal to the one the overlay saw.
            assertEquals(seenByMask.get(), result.get());
            assertTrue(page.isFinishing());
        } finally {
            CardScanner.getInstance().setMaskViewProvider(null);
        }
    }

    /**
     * Registers a callback on the singleton that stores each result, with the latest overwriting
     * the previous one. Errors are ignored, and the callback is never unregistered.
     */
    static AtomicReference<RecognizeResult> listen() {
        AtomicReference<RecognizeResult> result = new AtomicReference<>();
        CardScanner.getInstance().register(new CardScanner.ScanCallback2() {
            @Override
            public void onProcessResult(int code, RecognizeResult cards) {
                result.set(cards);
            }

            @Override
            public void onError(int errorCode, String errorString) {
            }
        });
        return result;
    }

    /**
     * Polls for up to 500 rounds of 10 ms, about 5 s, idling the main looper each time. On timeout
     * it returns quietly, and the caller's result.get() yields null.
     */
    private static void awaitResult(AtomicReference<RecognizeResult> result) throws InterruptedException {
        for (int i = 0; i < 500 && result.get() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /** A bitmap is recognized without any page; the result carries the recognizer's fields. */
    @Test
    public void bitmapIsRecognizedWithoutAPage() throws Exception {
        LocalServer.get();
        AtomicReference<RecognizeResult> result = listen();
        android.graphics.Bitmap card = android.graphics.BitmapFactory.decodeFile(cardImage("PERMIT-2024-77").getPath());
        // Type 3, with no page and no capability set; the result carries the type back.
        CardScanner.getInstance().recognizeBitmap(RuntimeEnvironment.getApplication(), new RecognizeConfig.Builder()
                .setType(3).setMode(1).setAppId(10).setBusinessId("gms-bill").build(), card);
        awaitResult(result);
        assertEquals(0, result.get().code);
        assertEquals(3, result.get().type);
        assertEquals("PERMIT-2024-77", ((Map<?, ?>) result.get().recResult).get("text"));
    }

    /** A callback that unregisters itself on the result does not keep the result from the next one. */
    @Test
    public void resultReachesTheCallbackAfterOneThatUnregisters() throws Exception {
        LocalServer.get();
        // Registered before listen's callback, so delivery must continue past a callback removed
        // mid-delivery to reach the next one.
        CardScanner.getInstance().register(new CardScanner.ScanCallback2() {
            @Override
            public void onProcessResult(int code, RecognizeResult cards) {
                CardScanner.getInstance().unregister(this);
            }

            @Override
            public void onError(int errorCode, String errorString) {
            }
        });
        AtomicReference<RecognizeResult> result = listen();
        CardScanner.getInstance().recognizeBitmap(RuntimeEnvironment.getApplication(), new RecognizeConfig.Builder()
                .setType(3).setMode(1).setAppId(10).setBusinessId("gms-bill").build(),
                android.graphics.BitmapFactory.decodeFile(cardImage("PERMIT-2024-78").getPath()));
        awaitResult(result);
        assertEquals("PERMIT-2024-78", ((Map<?, ?>) result.get().recResult).get("text"));
    }

    // A model that failed to load is loaded again on the next prepare (it does not stay "loading").
    @Test
    public void failedModelLoadIsTriedAgain() throws Exception {
        CardScannerModelManager manager = CardScannerModelManager.getInstance();
        RecognizeConfig signboard = new RecognizeConfig.Builder()
                .setType(9).setMode(1).setAppId(10).setBusinessId("gms-store").setCapability(0).build();
        // prepare answers true even though no model folder is set, and the load goes on in the
        // background.
        assertTrue(CardScanner.getInstance().prepare(signboard));
        // Waits up to 6000 rounds of 10 ms for the load to stop. Afterwards the type is neither
        // loading nor loaded, so a failed load clears the loading state.
        for (int i = 0; i < 6000 && manager.isModelLoading(9); i++) {
            Thread.sleep(10);
        }
        assertFalse(manager.isModelLoading(9) || manager.isModelLoaded(9));
        // Now the type 9 model file exists in the folder the property points to.
        assertTrue(new File(folder.newFolder("models", "edfu"), "edfu_cardscanner_signboard_edfu").createNewFile());
        System.setProperty(DDLoader.DIR_PROPERTY, new File(folder.getRoot(), "models").getPath());
        try {
            assertTrue(CardScanner.getInstance().prepare(signboard));
            for (int i = 0; i < 6000 && !manager.isModelLoaded(9); i++) {
                Thread.sleep(10);
            }
            assertTrue(manager.isModelLoaded(9));
        } finally {
            // Cleared so that later tests start without a model folder.
            System.clearProperty(DDLoader.DIR_PROPERTY);
        }
    }

    /**
     * The app's "cardscanner_loadmodel" broadcast loads the model the scanner asked for last (LoadReceiver,
     * no one listening); with the model server gone afterwards, the scanner's next load still has it.
     */
    @Test
    public void loadModelBroadcastLoadsTheModel() throws Exception {
        // Type 9 is prepared first, without a model.
        assertTrue(CardScanner.getInstance().prepare(new RecognizeConfig.Builder()
                .setType(9).setMode(1).setAppId(10).setBusinessId("gms-store").setCapability(0).build()));
        java.util.List<String> loads = new java.util.ArrayList<>();
        ModelManager.ModelLoadListener listener = new ModelManager.ModelLoadListener() {
            @Override
            public void onModelLoaded(String localPath) {
                loads.add(localPath);
            }

            @Override
            public void onModelLoadFailed() {
                loads.add("failed");
            }
        };
        // With no model folder the listener reports failure at once, since the assertion follows
        // without any waiting.
        ModelManager.getInstance().loadModelForType(1, listener);
        assertEquals("[failed]", loads.toString());
        File model = new File(folder.newFolder("models", "edfu"), "edfu_cardscanner_identitycard_edfu");
        assertTrue(model.createNewFile());
        System.setProperty(DDLoader.DIR_PROPERTY, new File(folder.getRoot(), "models").getPath());
        try {
            // The broadcast is sent while the folder is set, and idling runs the receiver, which
            // loads type 1's model.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cardscanner_loadmodel"));
            ShadowLooper.idleMainLooper();
        } finally {
            System.clearProperty(DDLoader.DIR_PROPERTY);
        }
        // The property has been cleared by now, yet the load answers with the model path, so the
        // model loaded by the broadcast is kept.
        ModelManager.getInstance().loadModelForType(1, listener);
        assertEquals("[failed, " + model.getAbsolutePath() + "]", loads.toString());
    }

    /** The scan log: while the card type's Horn switch is on, each frame goes up with the last five result codes. */
    @Test
    public void scanLogUploadsFramesWithTheLastFiveCodes() {
        // Switches on the upload flag in the local config under the business-license key that type
        // 4 uses.
        com.meituan.android.common.horn.Horn.updateLocalConfig("cardscanner_businesslicense_upload_image",
                "{\"android_log_upload\":true}");
        com.meituan.android.edfu.cardscanner.tools.UploadManager log = new com.meituan.android.edfu.cardscanner.tools.UploadManager(
                RuntimeEnvironment.getApplication(), new RecognizeConfig.Builder().setType(4).build());
        log.start();
        com.meituan.android.edfu.edfucamera.argorithm.FrameData frame = new com.meituan.android.edfu.edfucamera.argorithm.FrameData();
        frame.width = 640;
        frame.height = 480;
        // Six frames give six uploads, and each carries at most the last five codes. The sixth
        // upload drops the first 10, leaving [10, 3, 4, 3, 0].
        for (int code : new int[] {10, 10, 3, 4, 3, 0}) {
            com.meituan.android.edfu.cardscanner.detector.entity.ScanResult result =
                    new com.meituan.android.edfu.cardscanner.detector.entity.ScanResult();
            result.setResultCode(code);
            log.onScanResult(frame, result);
        }
        java.util.List<String> uploads = com.meituan.android.edfu.cvlog.monitor.CvLogMonitor
                .getInstance(RuntimeEnvironment.getApplication()).getUploads();
        assertEquals(6, uploads.size());
        // An upload reads "<tag> <width>x<height> [codes]".
        assertEquals("cardscannerbusinesslicense 640x480 [10, 3, 4, 3, 0]", uploads.get(5));
        // Stops the log that was started above.
        log.destroy();
    }

    /**
     * The local check of a photo needs the detector's model; while the loader has not delivered it the
     * engine's load fails and the check answers -1; a type without a local model answers 1.
     */
    @Test
    public void localCheckAnswersLoadFailureWithoutTheModel() throws Exception {
        AtomicReference<Boolean> loaded = new AtomicReference<>();
        com.meituan.android.edfu.cardscanner.detector.DetectProcessorImpl engine =
                new com.meituan.android.edfu.cardscanner.detector.DetectProcessorImpl(1,
                        new com.meituan.android.edfu.cardscanner.model.LoadProgressListener() {
                            @Override
                            public void onLoadStart() {
                            }

                            @Override
                            public void onLoadComplete(boolean success) {
                                loaded.set(success);
                            }
                        });
        // reset starts the model load, whose outcome arrives through onLoadComplete; the test
        // polls for up to 5 s for it.
        engine.reset();
        for (int i = 0; i < 500 && loaded.get() == null; i++) {
            Thread.sleep(10);
        }
        // With no model delivered, the load reports failure.
        assertFalse(loaded.get());
        android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(64, 40, android.graphics.Bitmap.Config.ARGB_8888);
        java.util.List<com.meituan.android.edfu.cardscanner.inspect.multiinspect.LocalAlgorithm> blur =
                java.util.Collections.singletonList(com.meituan.android.edfu.cardscanner.inspect.multiinspect.LocalAlgorithm.BLUR);
        AtomicReference<com.meituan.android.edfu.cardscanner.inspect.multiinspect.MultiInspectResult> checked = new AtomicReference<>();
        // The check answers before inspect returns, so checked is read directly.
        engine.inspect(photo, null, blur, null, checked::set);
        assertEquals(-1, checked.get().code);
        // The fresh type 3 engine is not reset before its check.
        new com.meituan.android.edfu.cardscanner.detector.DetectProcessorImpl(3, null).inspect(photo, null, blur, null, checked::set);
        assertEquals(1, checked.get().code);
    }
}
