/*
 * Robolectric tests that call the business React package the way JS does: native modules through
 * the MRN launcher's module registry, and the PhotoEditor view manager's props and commands on a
 * view it creates. Each test starts from startApp, which inits the app, opens an MRN route and
 * builds the page it starts, so scan intents and themed contexts have a host activity. image
 * writes the PNG inputs, call wraps a module call in a promise and waits for it, and touch and
 * lastArg drive the doodle view and read what it sent back to JS.
 */
package com.meituan.android.grocery.gms.business;

import static com.meituan.android.ViewTrees.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.dianping.monitor.impl.n;
import com.meituan.android.edfu.cardscanner.BaseScanActivity;
import com.meituan.android.edfu.cardscanner.CardScanner;
import com.meituan.android.edfu.cardscanner.CardScannerManager;
import com.meituan.android.edfu.cardscanner.config.RecognizeParams;
import com.meituan.android.edfu.cardscanner.common.widget.CaptureView;
import com.meituan.android.edfu.edfucamera.cameraview.EdfuCameraView;
import com.meituan.android.grocery.gms.R;
import com.meituan.android.grocery.gms.business.aicamera.bean.AiCameraRecognizeResult;
import com.meituan.android.grocery.gms.business.aicamera.bean.PhotoInfo;
import com.meituan.android.grocery.gms.business.photoeditor.DoodleViewManager;
import com.meituan.android.grocery.gms.business.photoeditor.PhotoEditorViewGroup;
import com.meituan.android.grocery.gms.business.photoeditor.doodle.DoodleView;
import com.meituan.android.mrn.engine.MRNLauncher;
import com.meituan.grocery.logistics.initializer.XmsInitializer;
import com.meituan.grocery.logistics.mrn.container.activity.GroceryMrnActivity;
import com.meituan.grocery.logistics.route.RouterHelper;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** The business React package (AI camera, photo doodle), as JS calls it on the app's MRN launcher. */
@RunWith(RobolectricTestRunner.class)
public class BusinessModulesJobsTest {
    /**
     * Holds the PNG files that image writes; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private MRNLauncher launcher;
    /**
     * The activity the MRN route starts in startApp; it launches the scan page and is the activity
     * of each themed view context.
     */
    private Activity mrnPage;

    @Before
    public void startApp() {
        LocalServer.get();
        app = RuntimeEnvironment.getApplication();
        XmsInitializer.init(app);
        launcher = MRNLauncher.getLauncher();
        RouterHelper.openUrl(app, "grocerygms://www.gms.com/mrn?mrn_biz=gms&mrn_entry=truck&mrn_component=load");
        // Runs the work openUrl posted to the main looper, so the started intent is recorded
        // before getNextStartedActivity reads it.
        shadowOf(Looper.getMainLooper()).idle();
        // setup drives the page through create, start and resume.
        mrnPage = Robolectric.buildActivity(GroceryMrnActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
    }

    /**
     * Writes a white PNG of width by height; a non-null code is drawn as a 200 by 200 QR matrix
     * centred in it. For 480 by 800 the offsets are left 140 and top 300, so the code fills x 140
     * to 339 and y 300 to 499. An image under 200 on a side gets negative offsets and shows only
     * part of the code.
     */
    private File image(int width, int height, String code) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // With a null code there is no matrix and every pixel stays white.
        BitMatrix m = code == null ? null : new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 200, 200);
        int left = (width - 200) / 2;
        int top = (height - 200) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // A pixel is dark only inside the square and where the matrix bit, shifted back by
                // the offsets, is set.
                boolean dark = m != null && x >= left && x < left + 200 && y >= top && y < top + 200
                        && m.get(x - left, y - top);
                // In the RGB type 0 is black and 0xffffff is white.
                image.setRGB(x, y, dark ? 0 : 0xffffff);
            }
        }
        File file = folder.newFile();
        ImageIO.write(image, "png", file);
        return file;
    }

    /**
     * Appends a promise as the last argument, invokes the module method, then idles the main
     * looper and sleeps 10 ms per round until the promise resolves or rejects, for at most 1000
     * rounds, about 10 s. The result is {resolved value, rejection value}; both stay null if
     * nothing settles in time, and a promise resolved with null keeps the loop running to its end.
     */
    private Object[] call(String module, String method, Object... args) throws InterruptedException {
        Object[] out = new Object[2];
        // copyOf pads the new last slot with null; the promise then takes it.
        Object[] all = java.util.Arrays.copyOf(args, args.length + 1);
        // Each callback stores the first value it is given.
        all[args.length] = new PromiseImpl(v -> out[0] = v[0], v -> out[1] = v[0]);
        launcher.getModuleRegistry().invoke(module, method, all);
        for (int i = 0; i < 1000 && out[0] == null && out[1] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return out;
    }


    // JS starts the AI camera for the truck bed; the photo taken is saved, shrunk to 640 px high, recognized
    // and handed back; JS then deletes the saved photos and unregisters (once)
    @Test
    public void aiCameraPhotoIsSavedRecognizedAndDeleted() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The 480 by 800 image with the code TRUCK-BED-42 goes into the property named by
        // EdfuCameraView.IMAGE_PROPERTY; the assertions below expect it as the photo taken.
        System.setProperty(EdfuCameraView.IMAGE_PROPERTY, image(480, 800, "TRUCK-BED-42").getPath());
        // Numbers are put as doubles, the type in which JS numbers reach native modules.
        Map<String, Object> config = new HashMap<>();
        config.put("type", -1.0);
        config.put("mode", 1.0);
        config.put("appID", 10.0);
        config.put("businessID", "gms-truck");
        config.put("capability", 0.0);
        config.put("reserved", "");
        config.put("isDebug", false);
        // The module is invoked directly instead of through call, because its promise settles only
        // after the scan page below has taken and confirmed the photo; call would first wait out
        // its 10 s.
        Object[] out = new Object[2];
        launcher.getModuleRegistry().invoke("CardScannerModule", "startScanWithConfigSafely", config,
                new PromiseImpl(v -> out[0] = v[0], v -> out[1] = v[0]));

        // The module's start is read back as the activity the MRN page started, and that intent is
        // built into the scan page.
        Intent intent = shadowOf(mrnPage).getNextStartedActivity();
        BaseScanActivity page = Robolectric.buildActivity(BaseScanActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the photo, lets the posted work run, then confirms it with the button of the
        // CaptureView found in the window.
        page.findViewById(R.id.iv_take_photo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((CaptureView) find(page.getWindow().getDecorView(), CaptureView.class)).getConfirmButton().performClick();
        // Waits for the promise the same way call does, for up to about 10 s.
        for (int i = 0; i < 1000 && out[0] == null && out[1] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ReadableMap result = (ReadableMap) out[0];
        // The rejection value is the assertion's message, so a failed scan shows its reason.
        assertNotNull(String.valueOf(out[1]), result);
        assertTrue(result.getBoolean("status"));
        assertEquals(-1, result.getInt("type"));
        ReadableMap recognized = result.getMap("result");
        assertEquals("TRUCK-BED-42", recognized.getString("text"));
        // The photo is shrunk to 640 px high keeping its ratio: 800 to 640 is a factor of 0.8, so
        // the width 480 becomes 384.
        assertEquals(640, recognized.getInt("height"));
        assertEquals(384, recognized.getInt("width"));
        File photo = new File(result.getString("imgUrl"));
        // The saved file keeps the photo's 480 px width; only the recognized size is smaller.
        assertEquals(480, BitmapFactory.decodeFile(photo.getPath()).getWidth());

        // Deleting all AI files also removes the saved photo.
        assertTrue(((ReadableMap) call("CardScannerModule", "delAllAIFiles")[0]).getBoolean("status"));
        assertFalse(photo.exists());
        // The first unregister reports true and a second one reports false.
        assertTrue(((ReadableMap) call("CardScannerModule", "unregister")[0]).getBoolean("un_register_status"));
        assertFalse(((ReadableMap) call("CardScannerModule", "unregister")[0]).getBoolean("un_register_status"));
    }

    // The app start gives CardScannerManager the app's CardScanCallback; an AI-camera photo recognized in a
    // scan run through the manager reports its recognition time (capped at 15 s) under the photo's type
    @Test
    public void cardScanCallbackReportsRecognitionTime() {
        // Starts a recognition of type 8 through the manager, so the result notified below is
        // handled in a scan the manager began.
        CardScannerManager.getInstance().startRecognize(mrnPage, new RecognizeParams.Builder().setAppId(10)
                .setBusinessId("gms-truck").setType(8).setDetectMode(1).build());
        AiCameraRecognizeResult result = new AiCameraRecognizeResult();
        result.type = 8;
        // The photo was taken 20 s ago, so its recognition time is about 20000 ms, above the 15000
        // ms cap, and 15000 is reported.
        result.photoInfo = new PhotoInfo("/sdcard/plate.jpg", System.currentTimeMillis() - 20000);
        // Counting the sent entries first lets the test check that exactly one was added.
        int before = n.sent().size();
        CardScanner.getInstance().notifyResult(result);
        n.Metric time = n.sent().get(n.sent().size() - 1);
        assertEquals(before + 1, n.sent().size());
        assertEquals(15000f, time.values.get("ai_camera_recognition_time").get(0), 0);
        // Type 8 is tagged as plate.
        assertEquals("plate", time.tags.get("type"));
    }

    // JS's createDoodleView builds a doodle view for its image, and setEditMode reaches that view
    @Test
    public void doodleCommandsReachTheView() throws Exception {
        // Takes the last view manager named PhotoEditor; if none has that name, manager stays
        // null.
        DoodleViewManager manager = null;
        for (ViewManager vm : launcher.getViewManagers()) {
            if ("PhotoEditor".equals(vm.getName())) {
                manager = (DoodleViewManager) vm;
            }
        }
        // The themed context wraps the launcher's React context with the MRN page as its activity.
        PhotoEditorViewGroup group = (PhotoEditorViewGroup) manager.createViewInstance(
                new ThemedReactContext(launcher.getReactContext(), mrnPage));
        // Commands are looked up by name in the command map; createDoodleView gets the path of a
        // plain 200 by 100 image.
        manager.receiveCommand(group, manager.getCommandsMap().get("createDoodleView"),
                Arguments.makeNativeArray(java.util.Arrays.asList(image(200, 100, null).getPath())));
        // The doodle view is expected as the group's first child.
        DoodleView doodle = (DoodleView) group.getChildAt(0);
        manager.receiveCommand(group, manager.getCommandsMap().get("setEditMode"),
                Arguments.makeNativeArray(java.util.Arrays.asList(true)));
        assertTrue(doodle.isEditMode());
    }

    /**
     * Down time and event time are both now, with no meta state.
     */
    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /**
     * Walks the JS calls the context recorded from newest to oldest and returns argument index of
     * the latest call to method, or null if there is none.
     */
    private static Object lastArg(ReactContext context, String method, int index) {
        List<ReactContext.JSCall> calls = context.getJSCalls();
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).method.equals(method)) {
                return calls.get(i).args.get(index);
            }
        }
        return null;
    }

    // The photo editor view shows a local photo; a stroke drawn on it marks it changed; a turned photo is
    // saved with its strokes; undo of the last stroke marks it unchanged, and an empty save fails
    @Test
    public void photoDoodleIsDrawnTurnedAndSaved() throws Exception {
        DoodleViewManager manager = null;
        for (ViewManager vm : launcher.getViewManagers()) {
            if ("PhotoEditor".equals(vm.getName())) {
                manager = (DoodleViewManager) vm;
            }
        }
        ReactContext js = launcher.getReactContext();
        PhotoEditorViewGroup group = (PhotoEditorViewGroup) manager.createViewInstance(
                new ThemedReactContext(launcher.getReactContext(), mrnPage));
        // Measures and lays out the group at 400 by 200 so its doodle child gets a size and the
        // touches below fall inside it.
        group.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        group.layout(0, 0, 400, 200);
        // The source image is 200 by 100, the same 2 to 1 shape as the group.
        manager.setLocalSourceImage(group, image(200, 100, null).getPath());
        manager.setPenEnabled(group, true);
        View doodle = group.getChildAt(0);
        assertEquals(400, doodle.getWidth());

        // A down, a move and an up make one stroke from (100, 50) to (300, 150) in view
        // coordinates.
        doodle.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 50));
        doodle.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 300, 150));
        doodle.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 300, 150));
        // For receiveEvent, argument 1 is the event name and argument 2 is its payload.
        assertEquals("topChange", lastArg(js, "receiveEvent", 1));
        assertTrue(((ReadableMap) lastArg(js, "receiveEvent", 2)).getBoolean("hasChanged"));

        // Turning the 200 by 100 photo a quarter turn makes the saved file 100 wide and 200 high.
        manager.receiveCommand(group, DoodleViewManager.COMMAND_ROTATE, null);
        manager.receiveCommand(group, DoodleViewManager.COMMAND_SAVE, null);
        // For emit, argument 0 is the event name and argument 1 is its payload holding the file
        // path.
        assertEquals("bitmapSaved", lastArg(js, "emit", 0));
        String saved = ((ReadableMap) lastArg(js, "emit", 1)).getString("filePath");
        assertEquals(100, BitmapFactory.decodeFile(saved).getWidth());
        assertEquals(200, BitmapFactory.decodeFile(saved).getHeight());

        // Undoing the only stroke clears hasChanged; a save then fails with the path empty, even
        // though the photo was turned.
        manager.receiveCommand(group, DoodleViewManager.COMMAND_UNDO, null);
        assertFalse(((ReadableMap) lastArg(js, "receiveEvent", 2)).getBoolean("hasChanged"));
        manager.receiveCommand(group, DoodleViewManager.COMMAND_SAVE, null);
        assertEquals("bitmapSaveFailed", lastArg(js, "emit", 0));
        assertEquals("empty", ((ReadableMap) lastArg(js, "emit", 1)).getString("filePath"));
    }

    // A save whose file cannot be written (its folder cannot be made) tells JS the save failed
    @Test
    public void photoDoodleSaveThatCannotWriteFails() throws Exception {
        // findFirst().get() throws if no manager is named PhotoEditor.
        DoodleViewManager manager = (DoodleViewManager) launcher.getViewManagers().stream()
                .filter(vm -> "PhotoEditor".equals(vm.getName())).findFirst().get();
        PhotoEditorViewGroup group = (PhotoEditorViewGroup) manager.createViewInstance(
                new ThemedReactContext(launcher.getReactContext(), mrnPage));
        // Unlike the previous test, this view is never measured or laid out.
        manager.setLocalSourceImage(group, image(200, 100, null).getPath());
        manager.setPenEnabled(group, true);
        View doodle = group.getChildAt(0);
        doodle.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        doodle.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 80));
        doodle.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 150, 80));
        // A plain file takes the doodle folder's name under external storage, so the folder cannot
        // be made; createNewFile returns true only if the name was free.
        assertTrue(new File(android.os.Environment.getExternalStorageDirectory(), "grocery-android-gms-doodle")
                .createNewFile());
        manager.receiveCommand(group, DoodleViewManager.COMMAND_SAVE, null);
        assertEquals("bitmapSaveFailed", lastArg(launcher.getReactContext(), "emit", 0));
    }
}
