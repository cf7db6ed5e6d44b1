/*
 * Lets the user pick an image through the system document picker, runs card recognition on it,
 * reports the outcome to CardScanner and closes the activity. Storage permission is checked from
 * onCreate and onResume; a denial either aborts with ERR_ALBUM_DENIED or, when no rationale is
 * offered before or after the request, shows a dialog leading to the app settings. A picked image
 * is decoded, shown in the loading view and handed to the detector, whose onRecognize reports the
 * result and finishes the activity. The finished flag records that a result or error was already
 * sent, so onDestroy reports a user cancel only when none was.
 */
package com.meituan.android.edfu.cardscanner.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.android.edfu.cardscanner.CardScanner;
import com.meituan.android.edfu.cardscanner.ResourceIds;
import com.meituan.android.edfu.cardscanner.common.widget.ImageLoadingView;
import com.meituan.android.edfu.cardscanner.constants.ResultCodes;
import com.meituan.android.edfu.cardscanner.detector.DetectionEngine;
import com.meituan.android.edfu.cardscanner.detector.DetectProcessorImpl;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeCallback;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;
import com.meituan.android.edfu.cardscanner.tools.CardScannerMonitor;
import com.meituan.android.edfu.cardscanner.tools.ModelManager;
import com.meituan.android.edfu.cardscanner.utils.BitmapUtils2;
import com.meituan.android.edfu.cardscanner.utils.LogUtils2;
import com.meituan.android.edfu.cardscanner.utils.NetworkUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AlbumFragment extends Fragment implements RecognizeCallback {

    private static final String TAG = AlbumFragment.class.getSimpleName();

    private static final int REQUEST_PICK_PHOTO = 100;

    private static final int REQUEST_PERMISSION = 1;

    private static final String[] PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private ImageLoadingView loadingView;

    /**
     * Created with the configured detect type and no load listener; this class calls only
     * recognize and destroy on it.
     */
    private DetectionEngine detector = new DetectProcessorImpl(CardScanner.getInstance().getRecognizeConfig().getDetectType(), null);

    /**
     * Set once a result or error has been reported, so onDestroy does not add a cancel error.
     */
    private boolean finished;

    /**
     * Whether a rationale would be shown just before the permission request; compared with the
     * value read after a denial.
     */
    private boolean showRationale;

    /**
     * Keeps onResume from reopening the picker once it has been launched or has returned.
     */
    private boolean photoPicked = false;

    /**
     * Fixed when the fragment object is created; both timing reports measure from here.
     */
    private final long startTime = System.currentTimeMillis();

    /**
     * True while a permission request or its follow-up dialog is pending, so checkPermission
     * starts no second request.
     */
    private boolean permissionRequesting;

    private AlertDialog permissionDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils2.logInfo(TAG, "onCreate");
        // With the permission already granted the picker opens at once; choosePhoto sets
        // photoPicked, so the onResume that follows does not open it again.
        if (checkPermission()) {
            choosePhoto();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds.LayoutIds.fragment_album, container, false);
        loadingView = (ImageLoadingView) view.findViewById(ResourceIds.ViewIds.image_loading);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils2.logInfo(TAG, "onResume");
        // Also covers returning from app settings: openAppSettings cleared permissionRequesting,
        // so a now-granted permission opens the picker and a still-denied one is requested again.
        if (!photoPicked && checkPermission()) {
            choosePhoto();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_PHOTO) {
            // Set for both picked and cancelled results, so onResume will not reopen the picker.
            photoPicked = true;
            LogUtils2.logInfo(TAG, "onActivityResult");
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                try {
                    // The image is decoded scaled and shown in the loading view, and recognition
                    // then runs asynchronously; its result arrives in onRecognize.
                    Bitmap bitmap = BitmapUtils2.decodeUriScaled(getActivity(), uri);
                    getActivity().runOnUiThread(() -> showBitmap(bitmap));
                    detector.recognize(bitmap, AlbumFragment.this);
                } catch (IOException e) {
                    // A decode failure is reported as 1008 and the activity finished; finished is
                    // set so onDestroy does not add 1007.
                    e.printStackTrace();
                    LogUtils2.logWarning(TAG, "error: " + e.getLocalizedMessage());
                    finished = true;
                    CardScanner.getInstance().notifyError(ResultCodes.ERR_LOAD_IMAGE, ResultCodes.getMessage(ResultCodes.ERR_LOAD_IMAGE));
                    getActivity().finish();
                }
            } else {
                // No returned image means the user backed out of the picker.
                CardScanner.getInstance().notifyError(ResultCodes.ERR_USER_CANCEL, ResultCodes.getMessage(ResultCodes.ERR_USER_CANCEL));
                getActivity().finish();
            }
        }
    }

    private void showBitmap(Bitmap bitmap) {
        loadingView.setImage(bitmap);
    }

    private void choosePhoto() {
        LogUtils2.logInfo(TAG, "choosePhoto");
        final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_PHOTO);
        // Marked as picked right after launching, before any result arrives, so an onResume in
        // between does not launch the picker twice.
        photoPicked = true;
    }

    /**
     * Returns true only when no request is in flight and the permission is granted; otherwise it
     * records the pre-request rationale flag and starts a request whose answer arrives in
     * onRequestPermissionsResult.
     */
    private boolean checkPermission() {
        LogUtils2.logInfo(TAG, "isRequestingPermission: " + permissionRequesting);
        if (permissionRequesting) {
            return false;
        }
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        LogUtils2.logInfo(TAG, "shouldShowRequestPermissionRationale");
        permissionRequesting = true;
        showRationale = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        requestPermissions(PERMISSIONS, REQUEST_PERMISSION);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        LogUtils2.logInfo(TAG, "onRequestPermissionsResult requestCode: " + requestCode);
        if (requestCode == REQUEST_PERMISSION) {
            // Only the storage entry is acted on, and the loop stops once it has been found.
            for (int i = 0; i < permissions.length; i++) {
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                    LogUtils2.logInfo(TAG, "onRequestPermissionsResult");
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        permissionRequesting = false;
                        choosePhoto();
                    } else {
                        // Compares the rationale flag before and after the denial. If it was true
                        // before, the flow aborts; if it went from false to true, as on a first
                        // refusal, it also aborts. If it was false both times, as when the system
                        // no longer asks, the settings dialog is shown.
                        boolean nextRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (showRationale || showRationale != nextRationale) {
                            abortDetect();
                        } else {
                            // permissionRequesting stays true while this dialog is up, so onResume
                            // does not request again behind it.
                            permissionDialog = new AlertDialog.Builder(getContext())
                                    .setMessage(ResourceIds.StringIds.request_sdcard_permission_desc)
                                    .setPositiveButton(ResourceIds.StringIds.request_camera_permission_ok, (dialog, which) -> openAppSettings(dialog, which))
                                    .setNegativeButton(ResourceIds.StringIds.request_camera_permission_cancel, (dialog, which) -> onPermissionDialogCancel(dialog, which))
                                    .setOnCancelListener(dialog -> onPermissionDialogDismiss(dialog))
                                    .show();
                        }
                    }
                    break;
                }
            }
        }
    }

    private void openAppSettings(DialogInterface dialog, int which) {
        // Cleared so that the onResume after returning from settings checks the permission again.
        permissionRequesting = false;
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.parse("package:" + getContext().getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }

    private void onPermissionDialogCancel(DialogInterface dialog, int which) {
        abortDetect();
    }

    /**
     * Cancelling with back finishes without setting finished, so onDestroy reports a user cancel.
     */
    private void onPermissionDialogDismiss(DialogInterface dialog) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only when no result or other error has already been sent.
        if (!finished) {
            CardScanner.getInstance().notifyError(ResultCodes.ERR_USER_CANCEL, ResultCodes.getMessage(ResultCodes.ERR_USER_CANCEL));
        }
        reportPageEvent();
        permissionRequesting = false;
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
        // The detector is destroyed last, after the reports and the dialog cleanup.
        detector.destroy();
    }

    private void reportDetectResult(int code) {
        Map<String, String> extraData = new HashMap<>();
        // SUCCEED is "1" only for code 0; for example, code 0 gives "1" and any other code gives
        // "0".
        extraData.put("SUCCEED", String.valueOf(code == 0 ? 1 : 0));
        extraData.put("DETECT_CAPABILITY", String.valueOf(CardScanner.getInstance().getRecognizeConfig().getDetectCapability()));
        CardScannerMonitor.getInstance().reportTimingWithParams("cardscanner_total_time", System.currentTimeMillis() - startTime, extraData);
    }

    /**
     * Sets finished first so the destroy that follows finish() adds no cancel error.
     */
    protected void abortDetect() {
        finished = true;
        CardScanner.getInstance().notifyError(ResultCodes.ERR_ALBUM_DENIED, ResultCodes.getMessage(ResultCodes.ERR_ALBUM_DENIED));
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void reportPageEvent() {
        Map<String, String> extraData = new HashMap<>();
        extraData.put("PAGE_MODEL", String.valueOf(CardScanner.getInstance().getRecognizeConfig().getPageModel()));
        // NET_STATUS is 1 when connected and 0 otherwise.
        extraData.put("NET_STATUS", String.valueOf(NetworkUtils.isNetworkConnected(getContext()) ? 1 : 0));
        extraData.put("MODEL_STATUS", String.valueOf(ModelManager.getInstance().getStatus()));
        CardScannerMonitor.getInstance().reportTimingWithParams("cardscanner_page", System.currentTimeMillis() - startTime, extraData);
        LogUtils2.logInfo(TAG, "key: cardscanner_page extraData: " + extraData);
    }

    @Override
    public void onRecognize(RecognizeResult result) {
        LogUtils2.logDebug(TAG, "onRecognize result code: " + result.code);
        // finished is set before finish() so onDestroy sends no cancel; the loading view is
        // stopped through runOnUiThread, so this works whichever thread delivers the result.
        finished = true;
        CardScanner.getInstance().notifyResult(result);
        getActivity().runOnUiThread(() -> hideLoading());
        reportDetectResult(result.code);
        getActivity().finish();
    }

    private void hideLoading() {
        loadingView.stop();
    }
}
