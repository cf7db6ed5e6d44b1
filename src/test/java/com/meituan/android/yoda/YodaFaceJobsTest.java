/*
 * Drives the face check end to end under Robolectric: a local server store supplies the request's
 * check types and liveness actions, the confirm page is opened from a host activity as a caller
 * would open it, and hand-made preview frames are pushed through the view's shadowed front camera.
 * The helpers find views in a tree, open the page, and pump the main looper until a condition
 * holds. Listener events may arrive off the main thread, so they go into a copy-on-write list. The
 * second test stores no face entry for its request code and follows the dialog's other-method
 * button to the SMS step.
 */
package com.meituan.android.yoda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.meituan.android.yoda.activity.YodaConfirmActivity;
import com.meituan.android.yoda.fragment.FaceDetectionLoginFragment;
import com.meituan.android.yoda.fragment.SmsFragment;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.widget.view.FaceCameraView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/** The face check applies the server's prompt, runs its liveness actions on the front camera, uploads the image and passes. */
@RunWith(RobolectricTestRunner.class)
public class YodaFaceJobsTest {

    /**
     * Depth-first search that returns the first view that is an instance of type and, when text is
     * non-null, whose Button text equals it; returns null when nothing matches. Because of the
     * cast, a non-null text only works when type is Button or a subclass.
     */
    private static View find(View root, Class<?> type, CharSequence text) {
        if (type.isInstance(root) && (text == null || text.equals(((Button) root).getText().toString()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the face check (then SMS) of {@code requestCode} through YodaConfirm as its callers do. */
    private static YodaConfirmActivity open(String requestCode, List<String> events) throws Exception {
        // Granting CAMERA and registering camera 0 as front-facing lets the page open a front
        // camera on Robolectric's ShadowCamera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        // The request lists the face type first and type 4 second; the expired test ends on the
        // SMS fragment.
        LocalServer.get().store().put("yoda/request/" + requestCode,
                Collections.singletonMap("types", Arrays.asList(FaceDetectionLoginFragment.TYPE, 4)));
        // startConfirm starts the confirm page from this bare host, and Robolectric only records
        // that start, so the intent is read back and the page is built by hand.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        YodaConfirm.getInstance(host, new YodaResponseListener() {
            @Override
            public void onYodaResponse(String code, String responseCode) {
                events.add("passed " + responseCode);
            }

            @Override
            public void onCancel(String code) {
                events.add("cancel");
            }

            @Override
            public void onError(String code, Error error) {
                events.add("error " + error.code + " " + error.YODErrorUserInteractionKey);
            }
        }).startConfirm(requestCode);
        // One-slot array so the lambda can hand the started intent back out.
        Intent[] started = new Intent[1];
        YodaSmsJobsTest.waitFor(() -> (started[0] = shadowOf(host).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(YodaConfirmActivity.class, started[0]).setup().get();
    }

    /**
     * Unlike waitFor, each pass runs at most 50 ms of main-looper time, and after 30 s the loop
     * simply stops, leaving the caller's next assertion to report the failure.
     */
    private static void idle(java.util.concurrent.Callable<Boolean> until) throws Exception {
        for (long end = System.currentTimeMillis() + 30_000; !until.call() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void livenessActionsPassAndTheUploadedFaceIsVerified() throws Exception {
        // Actions "1,3" mean two liveness steps; each bright frame below completes the next one in
        // order.
        LocalServer.get().store().put("yoda/face/rc-face", Collections.singletonMap("actions", "1,3"));
        List<String> events = new CopyOnWriteArrayList<>();
        YodaConfirmActivity page = open("rc-face", events);
        FaceCameraView view = (FaceCameraView) find(page.getWindow().getDecorView(), FaceCameraView.class, null);
        Field field = FaceCameraView.class.getDeclaredField("camera");
        field.setAccessible(true);
        // The view's camera field is only set once it has opened the camera, which can happen
        // after queued main-thread work.
        idle(() -> field.get(view) != null);
        Camera camera = (Camera) field.get(view);
        ShadowCamera shadow = shadowOf(camera);
        assertTrue(shadow.isPreviewing());

        Camera.Size size = camera.getParameters().getPreviewSize();
        // Buffer sized for a YUV 4:2:0 frame, width*height*3/2; for a 640x480 preview that is
        // 460800 bytes. All zero bytes make a black frame.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        shadow.invokePreviewCallback(frame); // dark: no face, the blink is not passed
        assertTrue(shadow.isPreviewing());
        Arrays.fill(frame, (byte) 200);
        shadow.invokePreviewCallback(frame); // action 1 (blink)
        shadow.invokePreviewCallback(frame); // action 3 (raise the head): the last one
        idle(() -> !events.isEmpty());

        // The response code is expected to be the hex of the hash of "rc-face:face/rc-face.jpg",
        // the request code joined to the uploaded image's path; a single event also means no error
        // or cancel came first.
        assertEquals(Collections.singletonList("passed " + Integer.toHexString("rc-face:face/rc-face.jpg".hashCode())), events);
        assertTrue(page.isFinishing());
    }

    @Test
    public void expiredCheckOffersAnotherTypeAndReportsTheError() throws Exception {
        List<String> events = new CopyOnWriteArrayList<>();
        // Only the request entry is stored for this code; no face entry exists for it.
        YodaConfirmActivity page = open("rc-face-gone", events);
        idle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The button is matched by its exact text, so the label must stay the same as in the
        // layout.
        find(dialog.getWindow().getDecorView(), Button.class, "换个方式验证").performClick();
        ShadowLooper.idleMainLooper();

        // The listener gets error code 121048 with interaction key 1, and nothing else.
        assertEquals(Collections.singletonList("error 121048 1"), events);
        assertTrue(page.getSupportFragmentManager().getFragments().get(0) instanceof SmsFragment);
    }
}
