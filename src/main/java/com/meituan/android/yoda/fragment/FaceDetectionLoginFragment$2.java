package com.meituan.android.yoda.fragment;

import android.support.annotation.NonNull;
import android.text.TextUtils;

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

/**
 * Handles the info response: reads liveness settings from the "prompt" map into the fragment, then
 * starts the camera preview.
 */
class FaceDetectionLoginFragment$2 implements ResultCallback2<YodaResult> {
    final FaceDetectionLoginFragment this$0;

    FaceDetectionLoginFragment$2(FaceDetectionLoginFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onSuccess(String requestCode, @NonNull YodaResult result) {
        LogUtil.log(this.this$0.logTag, "info, requestCode = " + this.this$0.requestCode, true);
        this.this$0.hideProgress();
        // Without data, the fragment keeps its earlier settings, and the preview still starts if
        // specifiedAction is already positive.
        if (result.data != null) {
            Map<String, Object> dataMap = (Map) result.data.get("prompt");
            JSONObject jsonObject = new JSONObject(dataMap);
            // A JSONException from any getter skips every key after it. Fields set before the
            // failure keep their new values.
            try {
                if (jsonObject.has("specified")) {
                    this.this$0.specifiedAction = jsonObject.getInt("specified");
                }
                if (jsonObject.has("faceAction")) {
                    jsonObject.getInt("faceAction");
                }
                if (jsonObject.has("s3")) {
                    String encryptS3 = jsonObject.getString("s3");
                    if (encryptS3 != null) {
                        // The s3 value is decrypted with the request code, then parsed into
                        // S3Parameter.
                        String decryptS3 = XxteaUtil.decrypt(encryptS3, requestCode);
                        this.this$0.s3Parameter = new Gson().fromJson(decryptS3, S3Parameter.class);
                    }
                }
                // The value is comma-separated integers, e.g. "1,3,2" gives {1, 3, 2}. A
                // non-number stops parsing and leaves a partly filled array, and setActionSeq is
                // skipped.
                if (jsonObject.has("livenessAction")) {
                    try {
                        int i;
                        String str_action = jsonObject.getString("livenessAction");
                        String[] arr_action = str_action.split(",");
                        this.this$0.livenessActions = new int[arr_action.length];
                        for (i = 0; i < arr_action.length; i++) {
                            this.this$0.livenessActions[i] = Integer.parseInt(arr_action[i]);
                        }
                        this.this$0.faceCameraView.setActionSeq(this.this$0.livenessActions);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (jsonObject.has("returnImage")) {
                    // The value is read as a double and truncated, so 1.0 becomes 1.
                    Double returnImage = jsonObject.getDouble("returnImage");
                    this.this$0.returnImage = returnImage.intValue();
                }
                if (jsonObject.has("videoRecord")) {
                    // Any value above 0 turns recording on. A value that isn't an integer leaves
                    // it off.
                    int videoRecordOpen = 0;
                    try {
                        videoRecordOpen = jsonObject.getInt("videoRecord");
                    } catch (Exception e) {
                    }
                    this.this$0.faceCameraView.videoRecord = videoRecordOpen > 0;
                }
                // Failures in key setup are swallowed, so feLiveType is still read.
                try {
                    if (jsonObject.has("imageSecretKey")) {
                        String encryptKey = jsonObject.getString("imageSecretKey");
                        String decryptKey = XxteaUtil.decrypt(encryptKey, requestCode);
                        if (!TextUtils.isEmpty(decryptKey)) {
                            this.this$0.aesKeys = new Gson().fromJson(decryptKey, AESKeys.class);
                            FaceLivenessDet faceLivenessDetector = FaceDetectorHolder.getInstance().getFaceLivenessDet();
                            // The detector is configured only when both the detector and the edk
                            // exist.
                            if (!(faceLivenessDetector == null || this.this$0.aesKeys.getEdk() == null)) {
                                LogUtil.log(this.this$0.logTag, "info, face detection set kms edk.", true);

                                int brushFaceValue = 0;
                                try {
                                    if (jsonObject.has("faceDetConfig")) {
                                        // brushFaceWillingness is 0 when faceDetConfig is absent
                                        // or unparsable.
                                        brushFaceValue = new JSONObject(jsonObject.getString("faceDetConfig")).optInt("brushFaceWillingness");
                                    }
                                } catch (Exception e) {
                                }
                                faceLivenessDetector.wrapFaceLivenessDetConfigure(new FaceLivenessConfig(-1, brushFaceValue, this.this$0.aesKeys.getEdk().getBytes()));
                            }
                        }
                    }
                } catch (Exception e) {
                }
                if (jsonObject.has("feLiveType")) {
                    this.this$0.feLiveType = new FeLiveType(jsonObject.getString("feLiveType"));
                    this.this$0.faceCameraView.setFeLiveType(this.this$0.feLiveType);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Preview starts only for a positive specified action. The first liveness action, when
        // present, decides the final setWhich.
        if (this.this$0.specifiedAction > 0) {
            this.this$0.faceCameraView.setWhich(this.this$0.specifiedAction);
            if (this.this$0.livenessActions == null || this.this$0.livenessActions.length <= 0) {
                this.this$0.faceCameraView.setWhich(this.this$0.specifiedAction);
            } else {
                this.this$0.faceCameraView.setWhich(this.this$0.livenessActions[0]);
            }
            // Starts 200 ms later on the handler. previewStartTime is recorded even if
            // startPreview throws.
            this.this$0.handler.postDelayed(() -> {
                try {
                    LogUtil.log(this.this$0.logTag, "info.onSuccess, start preview.", true);
                    this.this$0.faceCameraView.startPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.this$0.previewStartTime = System.currentTimeMillis();
            }, 200);
        }
    }

    @Override
    public void onError(String requestCode, @NonNull Error error) {
        this.this$0.hideProgress();
        List icons = null;
        // Icons are used only for codes that support them, with the default icons when the error
        // carries none.
        if (ErrorConfig.supportsIcons(error.code)) {
            if (error.icons == null || error.icons.isEmpty()) {
                icons = this.this$0.getDefaultIcons();
            } else {
                icons = error.icons;
            }
        }
        // There are three paths: retryable errors get retry or switch, errors processError handles
        // get a network-check dialog, and the rest get help or the secondary target.
        if (this.this$0.isRetryableError(requestCode, error)) {
            this.this$0.dialogShowing = true;
            this.this$0.dialog.setMessage(error.message, 17.0f).setTitleVisibility(8).setNegativeButton(this.this$0.switchTypeText, 17, v -> {
                this.this$0.dialogShowing = true;
                this.this$0.dialog.dismiss();
                this.this$0.dialogShowing = false;
                this.this$0.switchTo(this.this$0.switchTypeTarget);
                if (this.this$0.verifyListener != null) {
                    this.this$0.verifyListener.onCancel(requestCode);
                }
            }).setPositiveButton(DisplayUtils.getString(R.string.yoda_face_verify_retry), 17, v -> {
                this.this$0.dialogShowing = true;
                this.this$0.restartDetection();
            }).setIcons(icons).show();
        } else if (this.this$0.processError(requestCode, error, false)) {
            // The pending delayedTask is removed so it doesn't fire while this dialog is up.
            this.this$0.handler.removeCallbacks(this.this$0.delayedTask);
            if (this.this$0.dialog != null) {
                if (this.this$0.dialog.isShowing()) {
                    this.this$0.dialog.dismiss();
                }
                // Retry is posted to the handler and stops the preview before restarting
                // detection.
                this.this$0.dialog.setMessage(DisplayUtils.getString(R.string.yoda_net_check_error_tips2), 17.0f).setTitleVisibility(8).setPositiveButton(DisplayUtils.getString(R.string.yoda_face_verify_retry), 17, v -> this.this$0.handler.post(() -> {
                    LogUtil.log(this.this$0.logTag, "info.onError, click retry button.", true);
                    this.this$0.dialog.dismiss();
                    this.this$0.dialogShowing = false;
                    this.this$0.faceCameraView.stopPreview();
                    this.this$0.restartDetection();
                })).setNegativeButton(this.this$0.canSwitchType ? this.this$0.switchTypeText : DisplayUtils.getString(R.string.yoda_face_verify_help), 17, v -> {
                    this.this$0.dialog.dismiss();
                    this.this$0.dialogShowing = false;
                    if (this.this$0.canSwitchType) {
                        this.this$0.switchTo(this.this$0.switchTypeTarget);
                    } else {
                        this.this$0.openHelpPage();
                    }
                    if (this.this$0.verifyListener != null) {
                        this.this$0.verifyListener.onCancel(requestCode);
                    }
                }).setIcons(icons).show();
            }
        } else {
            // The error is marked with the user-interaction flag before it reaches
            // verifyListener.onError.
            error.YODErrorUserInteractionKey = 1;
            this.this$0.dialogShowing = true;
            if (this.this$0.dialog != null) {
                if (this.this$0.dialog.isShowing()) {
                    this.this$0.dialog.dismiss();
                }
                this.this$0.dialog.setMessage(error.message, 17.0f).setTitleVisibility(8).setNegativeButton(DisplayUtils.getString(R.string.yoda_face_verify_help), 17, v -> {
                    this.this$0.dialog.dismiss();
                    this.this$0.dialogShowing = false;
                    this.this$0.openHelpPage();
                    if (this.this$0.verifyListener != null) {
                        this.this$0.verifyListener.onError(requestCode, error);
                    }
                }).setPositiveButton(this.this$0.secondaryText, 17, v -> {
                    this.this$0.dialog.dismiss();
                    this.this$0.dialogShowing = false;
                    this.this$0.switchTo(this.this$0.secondaryTarget);
                    if (this.this$0.verifyListener != null) {
                        this.this$0.verifyListener.onError(requestCode, error);
                    }
                }).setIcons(icons).show();
            }
        }
    }
}
