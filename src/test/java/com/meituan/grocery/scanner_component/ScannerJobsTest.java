/*
 * Robolectric tests that drive the app's scan pages and React Native scan views against a camera
 * whose frames come from an image file. Before each test, startApp initialises the app, grants
 * camera and storage permissions, writes a QR code for "BIN-7/SKU-100234" to a temporary PNG and
 * puts its path in the EdfuCameraView.IMAGE_PROPERTY system property, so each scanner that reads
 * that property sees the same code. Page tests check the finishing state and the result intent.
 * View tests create views through the launcher's view managers and read onDecode events from the
 * React context's recorded JS calls, and module tests call native modules through the module
 * registry.
 */
package com.meituan.grocery.scanner_component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.meituan.android.edfu.edfucamera.cameraview.EdfuCameraView;
import com.meituan.android.edfu.mbar.util.MBarStatistics;
import com.meituan.android.mrn.engine.MRNLauncher;
import com.meituan.grocery.logistics.initializer.XmsInitializer;
import com.meituan.grocery.logistics.scanner.HWScannerActivity;
import com.meituan.grocery.scanner_component.widget.ScanInputDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

/** The scan pages and RN scan views, with the camera stand-in seeing a QR code. */
@RunWith(RobolectricTestRunner.class)
public class ScannerJobsTest {
    /**
     * The folder is deleted after each test, so the PNG path placed in the system property is only
     * valid while that test runs.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Application app;
    private MRNLauncher launcher;

    /**
     * Runs before every test; the system property is process-wide and is not cleared here, so a
     * test that needs no code in sight must clear it itself.
     */
    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        XmsInitializer.init(app);
        launcher = MRNLauncher.getLauncher();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // A 240 by 240 matrix in which get(x, y) is true for a dark module.
        BitMatrix m = new QRCodeWriter().encode("BIN-7/SKU-100234", BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                // Dark modules become black (0) and the rest white (0xffffff), giving a plain
                // black-on-white picture for the decoders.
                image.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
            }
        }
        File file = folder.newFile("qr.png");
        ImageIO.write(image, "png", file);
        // Set only after the file is fully written, so a scanner that opens the camera reads a
        // complete image.
        System.setProperty(EdfuCameraView.IMAGE_PROPERTY, file.getPath());
    }

    /**
     * A single idle can run before background decoding has posted its result; twenty rounds of
     * idle plus a 5 ms sleep give that work about 100 ms to reach the main looper.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    // The scan page opened by its URI returns the code it sees
    @Test
    public void scanPageReturnsTheCodeItSees() throws Exception {
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("grocerygms://scan/mtscanner?scene=putaway&filterNum=2"));
        open.setPackage(app.getPackageName());
        // Checks that the URI, limited to the app's package, resolves through the manifest to this
        // package's MTScannerActivity and not the logistics class of the same simple name.
        assertEquals(MTScannerActivity.class.getName(), app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        ActivityController<MTScannerActivity> page = Robolectric.buildActivity(MTScannerActivity.class, open).setup();
        idle();
        assertTrue(page.get().isFinishing());
        // 1001 is the result code the page sets with a decoded code; the web tests pass the same
        // code back to a page.
        assertEquals(1001, shadowOf(page.get()).getResultCode());
        assertEquals("BIN-7/SKU-100234", shadowOf(page.get()).getResultIntent().getStringExtra("result"));
    }

    // A filterNum that is no whole number falls back to its default
    @Test
    public void scanPageOpensWithAFilterNumThatIsNoWholeNumber() throws Exception {
        // "2.5" does not parse as a whole number; the test only asserts that the page still
        // returns the code, not which filter value it used.
        ActivityController<MTScannerActivity> page = Robolectric.buildActivity(MTScannerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("grocerygms://scan/mtscanner?scene=putaway&filterNum=2.5"))).setup();
        idle();
        assertEquals("BIN-7/SKU-100234", shadowOf(page.get()).getResultIntent().getStringExtra("result"));
    }

    // The logistics scan page; with no code in sight the user types it
    @Test
    public void logisticsScanPageTakesATypedCode() throws Exception {
        // With the property cleared the camera has no image, so nothing is decoded and the page
        // waits for manual input.
        System.clearProperty(EdfuCameraView.IMAGE_PROPERTY);
        ActivityController<com.meituan.grocery.logistics.scanner.MTScannerActivity> page = Robolectric.buildActivity(
                com.meituan.grocery.logistics.scanner.MTScannerActivity.class, new Intent()).setup();
        // The click opens the input dialog; idling lets it be shown before
        // ShadowDialog.getLatestDialog reads it.
        page.get().findViewById(R.id.ll_manual_input).performClick();
        idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_et_message)).setText("6901234567892");
        // The positive button hands the typed text back as the result and finishes the page, which
        // the next two assertions check.
        dialog.findViewById(R.id.dialog_tv_positive).performClick();
        assertTrue(page.get().isFinishing());
        assertEquals("6901234567892", shadowOf(page.get()).getResultIntent().getStringExtra("result"));

        // The scan found nothing, so JS may have its image uploaded
        page.destroy();
        // The promise's resolve and reject both ignore their values, so the assertions rest only
        // on what MBarStatistics recorded from the failed scan.
        launcher.getModuleRegistry().invoke("UploadScanFailImageModule", "uploadScanFailImage",
                com.facebook.react.bridge.Arguments.makeNativeMap(Collections.<String, Object>emptyMap()),
                new PromiseImpl(v -> { }, v -> { }));
        assertEquals(1, MBarStatistics.getInstance().getFailedScanUploads().size());
        // The single recorded upload is marked as not a successful scan.
        assertTrue(!MBarStatistics.getInstance().getFailedScanUploads().get(0).isMBarScanSuccess());
    }

    // The ScanKit page returns the code once the camera is allowed
    @Test
    public void scanKitPageReturnsTheCode() throws Exception {
        // The intent is built without resolving it; camera permission was already granted in
        // startApp, so the page goes straight to scanning.
        ActivityController<HWScannerActivity> page = Robolectric.buildActivity(HWScannerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("grocerygms://scan/hw?scene=inbound"))).setup();
        idle();
        assertTrue(page.get().isFinishing());
        assertEquals(1001, shadowOf(page.get()).getResultCode());
        assertEquals("BIN-7/SKU-100234", shadowOf(page.get()).getResultIntent().getStringExtra("result"));
    }

    // The caller lets a touch outside close the input dialog before showing it
    @Test
    public void inputDialogSetToCloseOnATouchOutsideBeforeShowing() {
        // The dialog needs a live activity window to be shown, so a plain FragmentActivity is set
        // up as its host.
        ScanInputDialog dialog = new ScanInputDialog(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)
                .dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, -1, -1, 0));
        // The touch at (-1, -1) lies outside the content's first child, which cancels the dialog
        // only because setCanceledOnTouchOutside(true) was called before show().
        assertTrue(!dialog.isShowing());
    }

    /**
     * Matches on getName; an unknown name fails the test with an AssertionError instead of
     * returning null.
     */
    private ViewManager manager(String name) {
        for (ViewManager m : launcher.getViewManagers()) {
            if (name.equals(m.getName())) {
                return m;
            }
        }
        throw new AssertionError("no view manager " + name);
    }

    /**
     * Walks all recorded JS calls and keeps the last onDecode payload for the given view tag, so a
     * later decode replaces an earlier one; returns null if the view never decoded.
     */
    private ReadableMap decodeEvent(ReactContext rn, int tag) {
        ReadableMap found = null;
        for (ReactContext.JSCall c : rn.getJSCalls()) {
            // receiveEvent arguments are (tag, event name, payload); the tag is compared with
            // Integer.equals because the arguments are boxed objects.
            if ("receiveEvent".equals(c.method) && Integer.valueOf(tag).equals(c.args.get(0)) && "onDecode".equals(c.args.get(1))) {
                found = (ReadableMap) c.args.get(2);
            }
        }
        return found;
    }

    // JS sends scan commands with an empty argument array; the view scans again
    @Test
    public void rnScanViewRestartsOnACommandWithoutArguments() throws Exception {
        ReactContext rn = launcher.getReactContext();
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // Gives the React context a current activity before any view is created, which the scan
        // views use when starting their camera.
        rn.onHostResume(host.get());
        ViewManager scanManager = manager("MTScanView");
        // Tag 23 is the tag the decode count below filters on.
        android.view.ViewGroup view = (android.view.ViewGroup) scanManager.createView(23, new ThemedReactContext(launcher.getReactContext(), host.get()), null);
        host.get().setContentView(view);
        idle();
        // The camera stand-in hands a frame on each preview start, so the page restarts, pauses and resumes.
        for (String command : new String[]{"restart", "stopScan", "startScan"}) {
            // Each command goes with an empty argument array from createArray, the case this test
            // covers.
            scanManager.receiveCommand(view, (Integer) scanManager.getCommandsMap().get(command),
                    com.facebook.react.bridge.Arguments.createArray());
        }
        idle();
        int decodes = 0;
        for (ReactContext.JSCall c : rn.getJSCalls()) {
            if ("receiveEvent".equals(c.method) && Integer.valueOf(23).equals(c.args.get(0)) && "onDecode".equals(c.args.get(1))) {
                decodes++;
            }
        }
        // The count runs over every recorded call, so it includes the decode before the commands
        // as well as those after them.
        assertEquals(2, decodes);
    }

    // The RN scan views send the code they see to JS; the device-level module answers
    @Test
    public void rnScanViewsSendTheCodeToJs() throws Exception {
        ReactContext rn = launcher.getReactContext();
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        rn.onHostResume(host.get());
        ThemedReactContext themed = new ThemedReactContext(launcher.getReactContext(), host.get());

        // Distinct tags 21 and 22 let decodeEvent tell the two views' events apart in the shared
        // JS call list.
        android.view.ViewGroup mtScanView = (android.view.ViewGroup) manager("MTScanView").createView(21, themed, null);
        host.get().setContentView(mtScanView);
        idle();
        ReadableMap decoded = decodeEvent(rn, 21);
        assertNotNull(decoded);
        assertEquals("BIN-7/SKU-100234", decoded.getString("code"));

        android.view.ViewGroup retView = (android.view.ViewGroup) manager("RETScanner").createView(22, themed, null);
        // The RETScanner view is placed in a second activity while the React context keeps the
        // first as its host.
        ActivityController<FragmentActivity> other = Robolectric.buildActivity(FragmentActivity.class).setup();
        other.get().setContentView(retView);
        idle();
        assertEquals("BIN-7/SKU-100234", decodeEvent(rn, 22).getString("code"));

        // A one-element array lets the lambdas store a value; whichever of resolve or reject runs,
        // its first argument lands in level[0], and the assertion then needs a map with a
        // deviceLevel key.
        Object[] level = new Object[1];
        launcher.getModuleRegistry().invoke("GetDeviceLevelModule", "getDeviceLevel",
                com.facebook.react.bridge.Arguments.makeNativeMap(Collections.<String, Object>emptyMap()),
                new PromiseImpl(v -> level[0] = v[0], v -> level[0] = v[0]));
        assertTrue(((ReadableMap) level[0]).hasKey("deviceLevel"));
    }
}
