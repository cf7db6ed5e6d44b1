/*
 * Drives the portrait change a web page starts with meituan.uploadPortrait. The call first asks
 * for the storage permission through a fragment tagged privacy_permission_request; on a denial, a
 * tip dialog's negative button ends the call with the page's message. With the permission already
 * granted, the call opens an ACTION_PICK picker, uploads the picked file to LocalServer and stores
 * the new avatar URL in passport_user_info. Answers go into a list that accepts additions from
 * other threads while the test reads it.
 */
package com.meituan.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.dianping.titans.js.JsHandlerFactory;
import com.dianping.titans.js.g_2;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import localserver.LocalServer;

/** A web page changes the user's portrait (gallery pick behind the storage permission, upload). */
@RunWith(RobolectricTestRunner.class)
public class PortraitUploadJobsTest {

    @Test
    public void thePickedPictureBecomesTheUsersPortraitAndARefusedPermissionEndsTheCall() throws Exception {
        // The server has to be up before the upload runs.
        LocalServer.get();
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> callbacks = new CopyOnWriteArrayList<>();
        g_2 host = host(page, callbacks);
        // The token tk-1 is stored first, and the avatar URL checked at the end ends with it; this
        // call's answer is callbacks[0].
        JsHandlerFactory.call(host, "meituan.updateUserInfo", new JSONObject("{\"token\":\"tk-1\"}"), "cb1");

        // the user refuses the storage permission: the tip dialog's "cancel" ends the call with its tip
        JsHandlerFactory.call(host, "meituan.uploadPortrait", new JSONObject("{\"message\":\"no album\"}"), "cb2");
        // Idling lets the permission fragment be added before it is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        // The denial is delivered straight to the fragment with the request code the test expects
        // it to use.
        page.getFragmentManager().findFragmentByTag("privacy_permission_request").onRequestPermissionsResult(0x5e,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog tip = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        tip.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The status and errMsg are joined with no separator, so a failure carrying "no album"
        // reads failno album.
        assertEquals("cb2:failno album", callbacks.get(1));

        // Granting the permission at application level lets the next call go straight to the
        // picker.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File picture = new File(page.getCacheDir(), "me.png");
        // A 200x150 solid blue PNG in the cache directory is used as the picked picture.
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        JsHandlerFactory.call(host, "meituan.uploadPortrait", new JSONObject(), "cb3");
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picker's result is handed to host with the request code it was started with, and the
        // picture as a file URI.
        host.onActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Waits for the third answer for up to 1000 passes, each sleeping 10 ms and moving the
        // main-looper clock on by 50 ms.
        for (int i = 0; i < 1000 && callbacks.size() < 3; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        assertEquals("cb3:success", callbacks.get(2));
        String avatar = page.getSharedPreferences("passport_user_info", Context.MODE_PRIVATE).getString("avatarurl", "");
        assertTrue(avatar, avatar.endsWith("/passport/avatar/tk-1"));
        // The upload path is hit exactly once, so the picture was not sent twice.
        assertEquals(1, LocalServer.get().requestCount("/user/v1/info/avatar"));
    }

    // the page is recreated (a rotation) while the permission is asked: the answer still ends the call
    @Test
    public void thePermissionAnswerAfterThePageIsRecreatedStillEndsTheCall() throws Exception {
        // The controller is kept so the activity can be recreated partway through the request.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        List<String> callbacks = new CopyOnWriteArrayList<>();
        g_2 host = host(controller.get(), callbacks);
        JsHandlerFactory.call(host, "meituan.uploadPortrait", new JSONObject("{\"message\":\"no album\"}"), "cb1");
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is found in the recreated activity's fragment manager, and answering it
        // there still ends the call started on the old instance.
        FragmentActivity page = controller.recreate().get();
        page.getFragmentManager().findFragmentByTag("privacy_permission_request").onRequestPermissionsResult(0x5e,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The call is answered once, with the tip message.
        assertEquals("[cb1:failno album]", callbacks.toString());
        // After the answer, the permission fragment is no longer in the fragment manager.
        assertNull(page.getFragmentManager().findFragmentByTag("privacy_permission_request"));
    }

    /** A web page's host on the activity; each answer is kept as "id:status" with its error message. */
    private static g_2 host(FragmentActivity page, List<String> callbacks) {
        // optString yields an empty string for a missing field, so a success with no errMsg reads
        // just "id:success".
        return new g_2(page, page, new g_2.Page() {
            @Override public void onCallback(String id, JSONObject result) {
                callbacks.add(id + ":" + result.optString("status") + result.optString("errMsg"));
            }
            @Override public void onEvent(JSONObject event) { }
        });
    }
}
