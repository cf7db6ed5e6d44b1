/*
 * Runs the bridge call as a chain of asynchronous steps. exec asks the privacy SDK for storage
 * access; onPickPermissionResult then either opens the gallery picker or shows a tip dialog;
 * onActivityResult passes the picked image through CropTask and then PortraitCropLoader. The
 * picking flag ties the picker launch to its result, so a result is handled only once and only
 * after this handler launched the picker. The page gets success from the loader or an error code,
 * except on the Settings button path, which answers nothing.
 */
package com.meituan.passport.jsbridge.uploadportrait;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.android.privacy.interfaces.IPermissionGuard;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.passport.R;

import org.json.JSONObject;

/**
 * KNB handler "meituan.uploadPortrait": the user picks a picture from the gallery (the storage permission is asked
 * through the privacy SDK; when it is refused a tip dialog leads to the app's settings or ends the call with its
 * tip), the picture is turned upright, loaded at the portrait size and uploaded as the user's new portrait. The page
 * gets success, or the error code and message.
 */
public class UploadPortraitJSHandler extends BaseJsHandler {
    /**
     * Permission name and business id handed to the privacy SDK; CID also goes to the image
     * processor.
     */
    static final String PERMISSION = "Storage.read";
    static final String CID = "passport";
    static final int REQUEST_PICK = 0x7a1;
    /**
     * Used as both width and height for the image processor and the loader, so the portrait is
     * square.
     */
    static final int PORTRAIT_SIZE = 512;

    private PortraitCropLoader loader;
    private boolean picking;

    @Override
    public void exec() {
        // Any activity other than a FragmentActivity, including none, ends the call at once with
        // an error.
        Activity activity = jsHost() == null ? null : jsHost().i();
        if (!(activity instanceof FragmentActivity)) {
            jsCallbackErrorMsg("no activity");
            return;
        }
        // Missing arguments become an empty object, so the dialog title and message fall back to
        // the string resources.
        JSONObject args = jsBean() == null || jsBean().d == null ? new JSONObject() : jsBean().d;
        getFromPicWithPermission(activity, args.optString("title", activity.getString(R.string.passport_portrait_permission_title)),
                args.optString("message", activity.getString(R.string.passport_portrait_permission_message)));
    }

    private void getFromPicWithPermission(Activity activity, String title, String message) {
        IPermissionGuard guard = Privacy.createPermissionGuard();
        guard.requestPermission(activity, PERMISSION, CID,
                GetFromPicPermissionListener.create(this, guard, activity, title, message));
    }

    static void onPickPermissionResult(UploadPortraitJSHandler handler, IPermissionGuard guard,
                                       Activity activity, String title, String message,
                                       String permission, int result) {
        // Only a positive result opens the picker; zero or a negative result shows the tip dialog.
        if (result > 0) {
            // Set before launching so that onActivityResult accepts the answer to this request.
            handler.picking = true;
            activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                    REQUEST_PICK);
        } else {
            handler.popTipDialog(activity, title, message);
        }
    }

    private void popTipDialog(Activity activity, String title, String message) {
        // Not cancelable, so the dialog closes only through one of its two buttons.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(R.string.passport_portrait_go_settings, PopTipDialogListener.create(activity))
                .setNegativeButton(R.string.passport_portrait_cancel, PopTipDialogWithPathListener.create(this, message, activity))
                .show();
    }

    /** "Settings": the app's details page, where the permission can be given. */
    static void openAppSettings(Activity activity, DialogInterface dialog, int which) {
        // The page gets no answer on this path.
        dialog.dismiss();
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    /** "Cancel": the call ends with the tip. */
    static void cancelWithTip(UploadPortraitJSHandler handler, String tipText, Activity activity,
                              DialogInterface dialog, int which) {
        dialog.dismiss();
        // Code -1 marks a refused permission; onActivityResult uses -2 for a cancelled pick.
        handler.jsCallbackError(-1, tipText);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores other request codes, and any result that arrives when no pick is pending.
        if (requestCode != REQUEST_PICK || !picking) {
            return;
        }
        // Cleared first, so a repeated delivery of the same result cannot start a second upload.
        picking = false;
        final Uri uri = data == null ? null : data.getData();
        // A cancelled picker or missing result data ends the call with -2.
        if (resultCode != Activity.RESULT_OK || uri == null) {
            jsCallbackError(-2, "cancelled");
            return;
        }
        // The activity is read from the host again; exec checked only that it was a
        // FragmentActivity at that earlier moment.
        final FragmentActivity activity = (FragmentActivity) jsHost().i();
        // Kept in a field because the task's onCropFinished reads it later. The loader's two
        // callbacks are what answer the page.
        loader = new PortraitCropLoader(activity, PORTRAIT_SIZE, PORTRAIT_SIZE, new PortraitCropLoader.CropCallback() {
            @Override
            public void onCropSuccess() {
                jsCallback();
            }

            @Override
            public void onCropError(int code, String errorMsg) {
                jsCallbackError(code, errorMsg);
            }
        });
        // doCrop compresses and saves the picked image first. onCropFinished then starts the
        // loader on the same uri, so loading always follows that step.
        new CropTask(new CropTask.CropTaskCallback() {
            @Override
            public void doCrop() {
                PortraitImageProcessor.compressAndSave(activity, uri, PORTRAIT_SIZE, PORTRAIT_SIZE, CID);
            }

            @Override
            public void onCropFinished() {
                loader.load(activity, uri);
            }
        }).execute();
    }
}
