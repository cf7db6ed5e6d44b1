/*
 * Handles the info reply for face-detection login. onSuccess copies the "prompt" map into a
 * JSONObject and loads each optional key into the owning fragment's state. These keys cover the
 * specified action, the decrypted S3 parameters, the liveness action sequence, the image return
 * flag, video recording, the image AES keys with the detector configuration, and the live type. It
 * then starts the camera preview when a specified action is set. onError chooses one of three
 * dialogs, depending on whether the error can be retried, is handled by processError, or neither.
 */
package com.meituan.android.yoda.fragment;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.meituan.android.facedetection.algo.FaceLivenessConfig;
import com.meituan.android.facedetection.algo.FaceLivenessDet;
import com.meituan.android.yoda.R;
import com.meituan.android.yoda.bean.AESKeys;
import com.meituan.android.yoda.bean.FeLiveType;
import com.meituan.android.yoda.bean.S3Parameter;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.config.ErrorConfig;
import com.meituan.android.yoda.fragment.face.FaceDetectorHolder;
import com.meituan.android.yoda.interfaces.ResultCallback2;
import com.meituan.android.yoda.model.LogUtil;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.util.DisplayUtils;
import com.meituan.android.yoda.xxtea.XxteaUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class FaceDetectionLoginFragment$2 implements ResultCallback2<YodaResult> {
    /**
     * The fragment whose fields this callback reads and writes.
     */
    final FaceDetectionLoginFragment fragment;

    FaceDetectionLoginFragment$2(FaceDetectionLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String requestCode, @NonNull YodaResult result) {
        LogUtil.log(this.fragment.logTag, "info, requestCode = " + this.fragment.requestCode, true);
        this.fragment.hideProgress();
        if (result.data != null) {
            // The prompt value is cast to a map and copied into a JSONObject, so every key below
            // is read through org.json typed getters.
            Map<String, Object> dataMap = (Map) result.data.get("prompt");
            JSONObject jsonObject = new JSONObject(dataMap);
            // A JSONException from any typed getter in this block jumps to the outer catch and
            // skips every later key; for example, a non-numeric "specified" leaves s3, liveness
            // and live type unset.
            try {
                if (jsonObject.has("specified")) {
                    this.fragment.specifiedAction = jsonObject.getInt("specified");
                }
                if (jsonObject.has("faceAction")) {
                    jsonObject.getInt("faceAction");
                }
                if (jsonObject.has("s3")) {
                    // The s3 value is XXTEA-decrypted with the request code as the key material,
                    // and the result is parsed into an S3Parameter.
                    String encryptS3 = jsonObject.getString("s3");
                    if (encryptS3 != null) {
                        String decryptS3 = XxteaUtil.decrypt(encryptS3, requestCode);
                        this.fragment.s3Parameter = new Gson().fromJson(decryptS3, S3Parameter.class);
                    }
                }
                if (jsonObject.has("livenessAction")) {
                    try {
                        int i;
                        String actionRule = jsonObject.getString("livenessAction");
                        // "1,3,2" becomes [1, 3, 2] and is passed to the camera view as its action
                        // sequence. A part that is not a number stops the loop inside its own try,
                        // so setActionSeq is skipped, while livenessActions keeps the entries
                        // parsed so far.
                        String[] actionParts = actionRule.split(",");
                        this.fragment.livenessActions = new int[actionParts.length];
                        for (i = 0; i < actionParts.length; i++) {
                            this.fragment.livenessActions[i] = Integer.parseInt(actionParts[i]);
                        }
                        this.fragment.faceCameraView.setActionSeq(this.fragment.livenessActions);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (jsonObject.has("returnImage")) {
                    // Read as a double and truncated, so 1.0 or 1.7 both give 1.
                    Double returnImage = jsonObject.getDouble("returnImage");
                    this.fragment.returnImage = returnImage.intValue();
                }
                if (jsonObject.has("videoRecord")) {
                    // Recording turns on only for a positive integer; a value that getInt cannot
                    // read leaves it at 0 and turns recording off.
                    int videoRecordOpen = 0;
                    try {
                        videoRecordOpen = jsonObject.getInt("videoRecord");
                    } catch (Exception e) {
                    }
                    this.fragment.faceCameraView.videoRecord = videoRecordOpen > 0;
                }
                // This block swallows every exception, so a bad key or config never stops the
                // live-type step after it.
                try {
                    if (jsonObject.has("imageSecretKey")) {
                        String encryptKey = jsonObject.getString("imageSecretKey");
                        String decryptKey = XxteaUtil.decrypt(encryptKey, requestCode);
                        if (!TextUtils.isEmpty(decryptKey)) {
                            this.fragment.aesKeys = new Gson().fromJson(decryptKey, AESKeys.class);
                            FaceLivenessDet faceLivenessDetector = FaceDetectorHolder.getInstance().getFaceLivenessDet();
                            // The detector is configured only when a detector instance exists and
                            // the decrypted keys carry an edk.
                            if (!(faceLivenessDetector == null || this.fragment.aesKeys.getEdk() == null)) {
                                LogUtil.log(this.fragment.logTag, "info, face detection set kms edk.", true);

                                // brushFaceWillingness is read from "faceDetConfig", which holds a
                                // nested JSON string; if that key is absent or unreadable, 0 is
                                // used.
                                int brushFaceValue = 0;
                                try {
                                    if (jsonObject.has("faceDetConfig")) {
                                        brushFaceValue = new JSONObject(jsonObject.getString("faceDetConfig")).optInt("brushFaceWillingness");
                                    }
                                } catch (Exception e) {
                                }
                                faceLivenessDetector.wrapFaceLivenessDetConfigure(new FaceLivenessConfig(-1, brushFaceValue, this.fragment.aesKeys.getEdk().getBytes()));
                            }
                        }
                    }
                } catch (Exception e) {
                }
                if (jsonObject.has("feLiveType")) {
                    this.fragment.feLiveType = new FeLiveType(jsonObject.getString("feLiveType"));
                    this.fragment.faceCameraView.setFeLiveType(this.fragment.feLiveType);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Preview starts only for a positive specified action, and specifiedAction keeps its
        // earlier value when the reply had no data. The first liveness action is used when a
        // sequence exists, and the specified action otherwise.
        if (this.fragment.specifiedAction > 0) {
            this.fragment.faceCameraView.setWhich(this.fragment.specifiedAction);
            if (this.fragment.livenessActions == null || this.fragment.livenessActions.length <= 0) {
                this.fragment.faceCameraView.setWhich(this.fragment.specifiedAction);
            } else {
                this.fragment.faceCameraView.setWhich(this.fragment.livenessActions[0]);
            }
            // Preview starts 200 ms later on the fragment's handler; a startPreview exception is
            // swallowed, but previewStartTime is still recorded.
            this.fragment.handler.postDelayed(() -> {
                try {
                    LogUtil.log(this.fragment.logTag, "info.onSuccess, start preview.", true);
                    this.fragment.faceCameraView.startPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.fragment.previewStartTime = System.currentTimeMillis();
            }, 200);
        }
    }

    @Override
    public void onError(String requestCode, @NonNull Error error) {
        this.fragment.hideProgress();
        List icons = null;
        // Icons are attached only for error codes ErrorConfig allows; the server's list is used
        // when non-empty, and the fragment defaults otherwise.
        if (ErrorConfig.supportsIcons(error.code)) {
            if (error.icons == null || error.icons.isEmpty()) {
                icons = this.fragment.getDefaultIcons();
            } else {
                icons = error.icons;
            }
        }
        // For a retryable error, the dialog offers two buttons: switching to switchTypeTarget and
        // notifying onCancel, or retrying through restartDetection.
        if (this.fragment.isRetryableError(requestCode, error)) {
            this.fragment.dialogShowing = true;
            this.fragment.dialog.setMessage(error.message, 17.0f).setTitleVisibility(View.GONE).setNegativeButton(this.fragment.switchTypeText, 17, v -> {
                this.fragment.dialogShowing = true;
                this.fragment.dialog.dismiss();
                this.fragment.dialogShowing = false;
                this.fragment.switchTo(this.fragment.switchTypeTarget);
                if (this.fragment.verifyListener != null) {
                    this.fragment.verifyListener.onCancel(requestCode);
                }
            }).setPositiveButton(DisplayUtils.getString(R.string.yoda_face_verify_retry), 17, v -> {
                this.fragment.dialogShowing = true;
                this.fragment.restartDetection();
            }).setIcons(icons).show();
        } else if (this.fragment.processError(requestCode, error, false)) {
            this.fragment.handler.removeCallbacks(this.fragment.delayedTask);
            if (this.fragment.dialog != null) {
                if (this.fragment.dialog.isShowing()) {
                    this.fragment.dialog.dismiss();
                }
                // Retry is posted to the handler and stops the preview before restarting
                // detection; the other button switches type if canSwitchType, or opens help
                // otherwise, and then reports onCancel.
                this.fragment.dialog.setMessage(DisplayUtils.getString(R.string.yoda_net_check_error_tips2), 17.0f).setTitleVisibility(View.GONE).setPositiveButton(DisplayUtils.getString(R.string.yoda_face_verify_retry), 17, v -> this.fragment.handler.post(() -> {
                    LogUtil.log(this.fragment.logTag, "info.onError, click retry button.", true);
                    this.fragment.dialog.dismiss();
                    this.fragment.dialogShowing = false;
                    this.fragment.faceCameraView.stopPreview();
                    this.fragment.restartDetection();
                })).setNegativeButton(this.fragment.canSwitchType ? this.fragment.switchTypeText : DisplayUtils.getString(R.string.yoda_face_verify_help), 17, v -> {
                    this.fragment.dialog.dismiss();
                    this.fragment.dialogShowing = false;
                    if (this.fragment.canSwitchType) {
                        this.fragment.switchTo(this.fragment.switchTypeTarget);
                    } else {
                        this.fragment.openHelpPage();
                    }
                    if (this.fragment.verifyListener != null) {
                        this.fragment.verifyListener.onCancel(requestCode);
                    }
                }).setIcons(icons).show();
            }
        } else {
            // For an error that is neither retryable nor handled, the error is flagged for user
            // interaction before the listener receives it. Both dialog buttons report onError: one
            // opens help, and the other switches to secondaryTarget.
            error.YODErrorUserInteractionKey = 1;
            this.fragment.dialogShowing = true;
            if (this.fragment.dialog != null) {
                if (this.fragment.dialog.isShowing()) {
                    this.fragment.dialog.dismiss();
                }
                this.fragment.dialog.setMessage(error.message, 17.0f).setTitleVisibility(View.GONE).setNegativeButton(DisplayUtils.getString(R.string.yoda_face_verify_help), 17, v -> {
                    this.fragment.dialog.dismiss();
                    this.fragment.dialogShowing = false;
                    this.fragment.openHelpPage();
                    if (this.fragment.verifyListener != null) {
                        this.fragment.verifyListener.onError(requestCode, error);
                    }
                }).setPositiveButton(this.fragment.secondaryText, 17, v -> {
                    this.fragment.dialog.dismiss();
                    this.fragment.dialogShowing = false;
                    this.fragment.switchTo(this.fragment.secondaryTarget);
                    if (this.fragment.verifyListener != null) {
                        this.fragment.verifyListener.onError(requestCode, error);
                    }
                }).setIcons(icons).show();
            }
        }
    }
}
