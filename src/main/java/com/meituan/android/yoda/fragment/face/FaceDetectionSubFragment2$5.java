/*
 * Handles the server reply that configures face liveness verification, writing most results
 * straight into FaceDetectionSubFragment2's fields and its cameraPreview. onSuccess reads the
 * "prompt" map, decrypting several entries with the request code, then either stops at an error
 * dialog or toast, or ends by handing verify data to the preview and scheduling the preview start.
 * onError picks one of three dialogs by error kind. The static helpers are the bodies run by the
 * dialog buttons and delayed runnables created here; each receives this callback as owner and acts
 * on its fragment's handler, commonDialog and host.
 */
package com.meituan.android.yoda.fragment.face;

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
import com.meituan.android.yoda.bean.VideoEncryption;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.config.ErrorCodeConfig;
import com.meituan.android.yoda.interfaces.RequestCallback;
import com.meituan.android.yoda.monitor.log.YodaLogger;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.util.UiUtils;
import com.meituan.android.yoda.widget.tool.CameraReport;
import com.meituan.android.yoda.widget.view.CommonDialog;
import com.meituan.android.yoda.xxtea.EncodeUtil;
import com.meituan.android.yoda.xxtea.XxteaUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class FaceDetectionSubFragment2$5 implements RequestCallback<YodaResult> {
    /**
     * The fragment whose fields every method here reads and writes; it is set once in the
     * constructor.
     */
    final FaceDetectionSubFragment2 fragment;

    FaceDetectionSubFragment2$5(FaceDetectionSubFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String requestCode, @NonNull YodaResult yodaResult) {
        YodaLogger.log("FaceSubFrag2", "info.onSuccess, requestCode = " + requestCode, true);
        this.fragment.hideLoading();
        // With null data, the else branch shows a toast and reports the error after 500 ms, but it
        // too continues into the final steps below.
        if (yodaResult.data != null) {
            // Wrapping the map lets each key be tested with has() before reading; a key that is
            // absent leaves the matching fragment field at its earlier value unless a branch below
            // resets it.
            JSONObject promptJson = new JSONObject((Map) yodaResult.data.get("prompt"));
            try {
                if (promptJson.has("specified")) {
                    // getInt throws when the value cannot be read as an int, which sends control
                    // to the outer catch.
                    this.fragment.specifiedAction = promptJson.getInt("specified");
                }
                if (promptJson.has("faceAction")) {
                    promptJson.getInt("faceAction");
                }
                if (promptJson.has("returnImageInWeakNetwork")) {
                    // optInt falls back to 0 for a non-numeric value; the result is also copied
                    // into the host's verify params when the host and its params both exist.
                    this.fragment.returnImageInWeakNetwork = promptJson.optInt("returnImageInWeakNetwork", 0);
                    if (!(this.fragment.host == null || this.fragment.host.getVerifyParams() == null)) {
                        this.fragment.host.getVerifyParams().setReturnImageInWeakNetwork(this.fragment.returnImageInWeakNetwork);
                    }
                }
                String faceRayString;
                // faceRay is decrypted with the request code and split on commas into the
                // preview's face ray list, so a decrypted "a,b,c" gives three entries; a missing
                // key, an empty value or an empty decrypt result each give the preview null.
                if (promptJson.has("faceRay")) {
                    faceRayString = promptJson.optString("faceRay");
                    if (TextUtils.isEmpty(faceRayString)) {
                        this.fragment.cameraPreview.setFaceRay(null);
                    } else {
                        faceRayString = XxteaUtil.decrypt(faceRayString, requestCode);
                        String[] faceRay = TextUtils.isEmpty(faceRayString) ? null : faceRayString.split(",");
                        this.fragment.cameraPreview.setFaceRay(faceRay);
                    }
                } else {
                    this.fragment.cameraPreview.setFaceRay(null);
                }
                if (promptJson.has("faceLivenessPicNum")) {
                    this.fragment.faceLivenessPicNum = promptJson.optInt("faceLivenessPicNum", 3);
                    // Only 1 and 2 are kept; anything else is clamped to 3, so 0 gives 3, 5 gives
                    // 3 and 2 stays 2. The optInt default of 3 applies when the value is not
                    // numeric.
                    if (this.fragment.faceLivenessPicNum <= 0 || this.fragment.faceLivenessPicNum >= 3) {
                        this.fragment.faceLivenessPicNum = 3;
                    }
                }
                if (promptJson.has("faceLivenessPicLeastNum")) {
                    // These optInt defaults (1, 1 and 700) apply only when the key exists with a
                    // non-numeric value; a missing key keeps the fragment's current value.
                    this.fragment.faceLivenessPicLeastNum = promptJson.optInt("faceLivenessPicLeastNum", 1);
                }
                if (promptJson.has("faceRayPicLeastNum")) {
                    this.fragment.faceRayPicLeastNum = promptJson.optInt("faceRayPicLeastNum", 1);
                }
                if (promptJson.has("faceRayDuration")) {
                    this.fragment.faceRayDuration = promptJson.optInt("faceRayDuration", 700);
                }
                // Runs whether or not the two keys were present, so the preview receives the
                // fragment's current duration and least picture count.
                if (this.fragment.cameraPreview != null) {
                    this.fragment.cameraPreview.setFaceRayParam(this.fragment.faceRayDuration, this.fragment.faceRayPicLeastNum);
                }
                // The decrypted videoEncryption text must be a JSON array: entries 0 to 2 are
                // decoded into key, iv and data, and entry 3 is the integer type. An empty value
                // or any parse failure reports to CameraReport and leaves videoEncryption null,
                // and a missing key also nulls it.
                if (promptJson.has("videoEncryption")) {
                    String videoEncryption = promptJson.optString("videoEncryption");
                    if (TextUtils.isEmpty(videoEncryption)) {
                        CameraReport.report(19, 0, this.fragment.cameraReportInfo);
                        this.fragment.videoEncryption = null;
                    } else {
                        String videoEncryptionJson = XxteaUtil.decrypt(videoEncryption, requestCode);
                        try {
                            JSONArray jsonArray = new JSONArray(videoEncryptionJson);
                            this.fragment.videoEncryption = new VideoEncryption();
                            this.fragment.videoEncryption.key = EncodeUtil.decode(jsonArray.optString(0));
                            this.fragment.videoEncryption.iv = EncodeUtil.decode(jsonArray.optString(1));
                            this.fragment.videoEncryption.data = EncodeUtil.decode(jsonArray.optString(2));
                            this.fragment.videoEncryption.type = jsonArray.optInt(3);
                        } catch (Exception e) {
                            CameraReport.report(19, 0, this.fragment.cameraReportInfo);
                            this.fragment.videoEncryption = null;
                            YodaLogger.log("FaceSubFrag2", "info, videoEncryption parse exception " + e.getMessage(), true);
                        }
                    }
                } else {
                    this.fragment.videoEncryption = null;
                }
                if (promptJson.has("s3")) {
                    // The faceRayString local is reused to hold the s3 text. The decrypted JSON is
                    // parsed with Gson into S3Parameter, and onS3ParameterReady is called only
                    // after the field is set.
                    faceRayString = promptJson.getString("s3");
                    if (faceRayString != null) {
                        faceRayString = XxteaUtil.decrypt(faceRayString, requestCode);
                        this.fragment.s3Parameter = new Gson().fromJson(faceRayString, S3Parameter.class);
                        this.fragment.onS3ParameterReady();
                    }
                }
                // Failures while handling the liveness actions do not stop the remaining configuration.
                try {
                    // A missing or empty livenessAction counts as a parameter error: status 703 is
                    // committed, a toast is shown, the listener is notified 500 ms later, and the
                    // return skips every later step including the preview start.
                    if (promptJson.has("livenessAction") && !TextUtils.isEmpty(promptJson.getString("livenessAction"))) {
                        try {
                            String actionRule = promptJson.getString("livenessAction");
                            YodaLogger.log("FaceSubFrag2", "info, livenessAction = " + actionRule, true);
                            // livenessAction is a comma-separated list of integers, so "1,3,2"
                            // becomes actionSeq {1, 3, 2}; a non-numeric entry throws, the
                            // exception is printed, and actionSeq keeps its new size but is not
                            // passed to the preview.
                            String[] split = actionRule.split(",");
                            if (split != null) {
                                this.fragment.actionSeq = new int[split.length];
                                for (int i = 0; i < split.length; i++) {
                                    this.fragment.actionSeq[i] = Integer.parseInt(split[i]);
                                }
                            }
                            this.fragment.cameraPreview.setActionSeq(this.fragment.actionSeq);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (this.fragment.host != null) {
                            this.fragment.host.setLaunchStatus("yoda_face_verify_launch_status", "face_fragment2", true, 703);
                            this.fragment.host.commitLaunchStatus("yoda_face_verify_launch_status", "face_fragment2");
                        }
                        try {
                            UiUtils.showToast(this.fragment.getActivity(), "参数错误");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        this.fragment.handler.postDelayed(LivenessActionErrorRunnable.create(this, requestCode), 500);
                        return;
                    }
                } catch (Exception ignored) {
                }
                if (promptJson.has("videoRecord")) {
                    // A videoRecord that cannot be read as an int counts as 0, so recording is
                    // enabled only for a positive value.
                    int videoRecord = 0;
                    try {
                        videoRecord = promptJson.getInt("videoRecord");
                    } catch (Exception ignored) {
                    }
                    this.fragment.cameraPreview.videoRecord = videoRecord > 0;
                }
                if (promptJson.has("returnImage")) {
                    // The value is read as a double and truncated, so 1.9 becomes 1.
                    this.fragment.returnImage = (int) promptJson.getDouble("returnImage");
                }
                // Result of configuring the liveness detector; 1 means success.
                int configResult = 0;
                // imageSecretKey decrypts to AESKeys JSON. The detector is configured only when
                // the shared detector instance exists and the keys carry an edk; faceDetConfig,
                // when present and valid, supplies the brush-face and eye-open flags, otherwise
                // both stay 0. Any exception here is logged and leaves configResult as last set.
                if (promptJson.has("imageSecretKey")) {
                    try {
                        String aesKeysInfo = XxteaUtil.decrypt(promptJson.getString("imageSecretKey"), requestCode);
                        if (!TextUtils.isEmpty(aesKeysInfo)) {
                            this.fragment.aesKeys = new Gson().fromJson(aesKeysInfo, AESKeys.class);
                            FaceLivenessDet faceLivenessDet = FaceLivenessDetManager.getInstance().getFaceLivenessDet();
                            if (!(faceLivenessDet == null || this.fragment.aesKeys.getEdk() == null)) {
                                YodaLogger.log("FaceSubFrag2", "info, face detection set kms edk.", true);
                                int faceDetEnableBrushFace = 0;
                                int flagDetEyeOpen = 0;
                                try {
                                    if (promptJson.has("faceDetConfig")) {
                                        JSONObject faceDetConfig = new JSONObject(promptJson.getString("faceDetConfig"));
                                        faceDetEnableBrushFace = faceDetConfig.optInt("brushFaceWillingness");
                                        flagDetEyeOpen = faceDetConfig.optInt("flagDetEyeOpen");
                                    }
                                } catch (Exception ignored) {
                                }
                                FaceLivenessConfig configure = new FaceLivenessConfig(-1, faceDetEnableBrushFace, this.fragment.aesKeys.getEdk().getBytes(), flagDetEyeOpen);
                                configResult = faceLivenessDet.wrapFaceLivenessDetConfigure(configure);
                                // A result of -300 triggers one re-initialisation of the detector
                                // and one more configure call; the second result is kept whatever
                                // it is.
                                if (configResult == -300) {
                                    YodaLogger.log("FaceSubFrag2", "retry init livenessDet.", true);
                                    this.fragment.initLivenessDet();
                                    configResult = faceLivenessDet.wrapFaceLivenessDetConfigure(configure);
                                }
                                YodaLogger.log("FaceSubFrag2", "faceDet so config " + configResult, true);
                            }
                            // The parsed keys go to the host's verify params even when the
                            // detector was not configured.
                            if (!(this.fragment.host == null || this.fragment.host.getVerifyParams() == null)) {
                                this.fragment.host.getVerifyParams().setAesKeys(this.fragment.aesKeys);
                            }
                        }
                    } catch (Exception e) {
                        YodaLogger.log("FaceSubFrag2", "faceDet loading " + e.getMessage(), true);
                    }
                }
                // Because configResult starts at 0, this dialog also appears when imageSecretKey
                // is absent or decrypts to empty, or the detector or edk is missing. When the
                // dialog exists, interrupted is set, detection is paused, and the return skips the
                // remaining settings and the preview start; with no dialog, setup simply
                // continues.
                if (!(configResult == 1 || this.fragment.commonDialog == null)) {
                    if (this.fragment.commonDialog.isShowing()) {
                        this.fragment.commonDialog.dismiss();
                    }
                    this.fragment.commonDialog.build(this.fragment.getContext(), CommonDialog.MODE.CONFIRM).setMessage(UiUtils.getString(R.string.yoda_face_config_param_error), 17.0f).setTitleVisibility(View.GONE).setPositiveButton(UiUtils.getString(R.string.yoda_face_verify_retry), 17, ConfigErrorRetryClickListener.create(this)).setNegativeButton(UiUtils.getString(R.string.yoda_dialog_cancel), 17, ConfigErrorCancelClickListener.create(this)).show();
                    this.fragment.interrupted = true;
                    this.fragment.pauseDetection();
                    return;
                }
                if (promptJson.has("feLiveType")) {
                    // feLiveType is built from the raw string and handed to the preview.
                    this.fragment.feLiveType = new FeLiveType(promptJson.getString("feLiveType"));
                    this.fragment.cameraPreview.setFeLiveType(this.fragment.feLiveType);
                }
                // File limit and regex are always pushed to the preview, falling back to 0 and an
                // empty pattern when the keys are absent.
                if (promptJson.has("fileListLimitV2")) {
                    this.fragment.fileListLimit = promptJson.optInt("fileListLimitV2", 0);
                    this.fragment.cameraPreview.setFileLimit(this.fragment.fileListLimit);
                } else {
                    this.fragment.cameraPreview.setFileLimit(0);
                }
                if (promptJson.has("fileRegex")) {
                    this.fragment.cameraPreview.setFileRegex(promptJson.optString("fileRegex", ""));
                } else {
                    this.fragment.cameraPreview.setFileRegex("");
                }
            } catch (Exception ignored) {
                if (this.fragment.host != null) {
                    this.fragment.host.setLaunchStatus("yoda_face_verify_launch_status", "face_fragment2", true, 703);
                    this.fragment.host.commitLaunchStatus("yoda_face_verify_launch_status", "face_fragment2");
                    if (this.fragment.host.verifyListener != null) {
                        this.fragment.host.verifyListener.onError(requestCode, new Error(-1, "参数错误"));
                    }
                }
            }
        } else {
            if (this.fragment.host != null) {
                this.fragment.host.setLaunchStatus("yoda_face_verify_launch_status", "face_fragment2", true, 703);
                this.fragment.host.commitLaunchStatus("yoda_face_verify_launch_status", "face_fragment2");
            }
            try {
                UiUtils.showToast(this.fragment.getActivity(), "参数错误");
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.fragment.handler.postDelayed(EmptyDataErrorRunnable.create(this, requestCode), 500);
        }
        // Reached after full configuration, after the outer catch and after the null-data branch;
        // the branches that return early never get here. The preview receives the fragment's
        // request code and verifyInfo.
        if (this.fragment.cameraPreview != null) {
            this.fragment.cameraPreview.setVerifyData(this.fragment.requestCode, this.fragment.verifyInfo);
        }
        // Preview start is scheduled only for a positive specifiedAction. The first liveness
        // action is shown when actionSeq has entries, otherwise specifiedAction itself, so
        // specified 2 with livenessAction "4,1" selects 4. The start runs 200 ms later on the
        // fragment's handler.
        if (this.fragment.specifiedAction > 0) {
            if (this.fragment.actionSeq == null || this.fragment.actionSeq.length <= 0) {
                this.fragment.cameraPreview.setWhich(this.fragment.specifiedAction);
            } else {
                this.fragment.cameraPreview.setWhich(this.fragment.actionSeq[0]);
            }
            this.fragment.handler.postDelayed(StartPreviewRunnable.create(this), 200);
        }
    }

    /**
     * Runs 500 ms after the missing-livenessAction toast and reports code -1 with the
     * parameter-error text, only when the host and its listener both exist.
     */
    static void notifyLivenessActionError(FaceDetectionSubFragment2$5 owner, String requestCode) {
        if (owner.fragment.host != null && owner.fragment.host.verifyListener != null) {
            owner.fragment.host.verifyListener.onError(requestCode, new Error(-1, "参数错误"));
        }
    }

    static void onConfigErrorRetryClick(FaceDetectionSubFragment2$5 owner, View view) {
        // The retry is posted to the handler instead of running inside the click.
        owner.fragment.handler.post(ConfigErrorRetryRunnable.create(owner));
    }

    static void retryAfterConfigError(FaceDetectionSubFragment2$5 owner) {
        // Dismisses the config-error dialog, clears interrupted and restarts through the
        // fragment's retry.
        YodaLogger.log("FaceSubFrag2", "faceDet so config onError, click retry button.", true);
        owner.fragment.commonDialog.dismiss();
        owner.fragment.interrupted = false;
        owner.fragment.retry();
    }

    static void onConfigErrorCancelClick(FaceDetectionSubFragment2$5 owner, View view) {
        owner.fragment.commonDialog.dismiss();
        owner.fragment.interrupted = false;
        // Cancelling marks the session as user-cancelled and leaves through the activity's back
        // press while the fragment is still attached.
        owner.fragment.userCancelled = true;
        if (owner.fragment.getActivity() != null) {
            owner.fragment.getActivity().onBackPressed();
        }
    }

    /**
     * Counterpart of notifyLivenessActionError for a reply with null data, posted by the null-data
     * branch.
     */
    static void notifyEmptyDataError(FaceDetectionSubFragment2$5 owner, String requestCode) {
        if (owner.fragment.host != null && owner.fragment.host.verifyListener != null) {
            owner.fragment.host.verifyListener.onError(requestCode, new Error(-1, "参数错误"));
        }
    }

    /**
     * The camera starts only while the fragment is active; a paused fragment is just logged. An
     * exception records launch status 707, and since startTime is stamped and the status committed
     * in every case, a failed start still commits 707.
     */
    static void startPreview(FaceDetectionSubFragment2$5 owner) {
        try {
            YodaLogger.log("FaceSubFrag2", "info.onSuccess, start preview.", true);
            if (owner.fragment.isActive()) {
                owner.fragment.cameraPreview.startPreview();
            } else {
                YodaLogger.log("FaceSubFrag2", "info.onSuccess, prepare start preview, but activity paused. requestCode = " + owner.fragment.requestCode, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (owner.fragment.host != null) {
                owner.fragment.host.setLaunchStatus("yoda_face_verify_launch_status", "face_fragment2", true, 707);
            }
        }
        owner.fragment.startTime = System.currentTimeMillis();
        if (owner.fragment.host != null) {
            owner.fragment.host.commitLaunchStatus("yoda_face_verify_launch_status", "face_fragment2");
        }
    }

    @Override
    public void onError(String requestCode, @NonNull final Error error) {
        YodaLogger.log("FaceSubFrag2", "info.onError, requestCode = " + requestCode, true);
        this.fragment.hideLoading();
        List appealIcons = null;
        if (ErrorCodeConfig.isAppealCode(error.code)) {
            if (error.icons == null || error.icons.isEmpty()) {
                appealIcons = this.fragment.getDefaultIcons();
            } else {
                appealIcons = error.icons;
            }
        }
        if (this.fragment.isRetryError(requestCode, error)) {
            // Retry errors mark the flow interrupted and offer exit or retry under the server's
            // message.
            this.fragment.interrupted = true;
            if (this.fragment.commonDialog.isShowing()) {
                this.fragment.commonDialog.dismiss();
            }
            this.fragment.commonDialog.build(this.fragment.getContext(), CommonDialog.MODE.CONFIRM).setMessage(error.message, 17.0f).setTitleVisibility(View.GONE).setNegativeButton(this.fragment.negativeButtonText, 17, RetryErrorExitClickListener.create(this, error)).setPositiveButton(UiUtils.getString(R.string.yoda_face_verify_retry), 17, RetryErrorRetryClickListener.create(this)).setIcons(appealIcons).show();
        } else if (this.fragment.isNetworkError(requestCode, error, false)) {
            // Network errors pause detection and show a fixed network tip instead of
            // error.message.
            this.fragment.pauseDetection();
            if (this.fragment.commonDialog != null) {
                if (this.fragment.commonDialog.isShowing()) {
                    this.fragment.commonDialog.dismiss();
                }
                this.fragment.commonDialog.build(this.fragment.getContext(), CommonDialog.MODE.CONFIRM).setMessage(UiUtils.getString(R.string.yoda_net_check_error_tips2), 17.0f).setTitleVisibility(View.GONE).setPositiveButton(UiUtils.getString(R.string.yoda_face_verify_retry), 17, NetworkErrorRetryClickListener.create(this)).setNegativeButton(this.fragment.negativeButtonText, 17, NetworkErrorExitClickListener.create(this, error)).setIcons(appealIcons).show();
            }
        } else {
            // Other errors are flagged as needing user interaction and offer help or confirm; both
            // buttons end the verification.
            error.YODErrorUserInteractionKey = 1;
            this.fragment.interrupted = true;
            if (this.fragment.commonDialog != null) {
                if (this.fragment.commonDialog.isShowing()) {
                    this.fragment.commonDialog.dismiss();
                }
                this.fragment.commonDialog.build(this.fragment.getContext(), CommonDialog.MODE.CONFIRM).setMessage(error.message, 17.0f).setTitleVisibility(View.GONE).setNegativeButton(UiUtils.getString(R.string.yoda_face_verify_help), 17, HelpClickListener.create(this, error)).setPositiveButton(this.fragment.confirmButtonText, 17, ErrorConfirmClickListener.create(this, requestCode, error)).setIcons(appealIcons).show();
            }
        }
    }

    static void onRetryErrorExitClick(FaceDetectionSubFragment2$5 owner, Error error, View view) {
        // Exit records 704 when the host has handled the error and 703 otherwise, commits it, then
        // dismisses the dialog and quits with interrupted cleared.
        if (owner.fragment.host != null) {
            if (owner.fragment.host.isHandledError(error)) {
                owner.fragment.host.setLaunchStatus("yoda_face_verify_launch_status", "face_fragment2", true, 704);
            } else {
                owner.fragment.host.setLaunchStatus("yoda_face_verify_launch_status", "face_fragment2", true, 703);
            }
            owner.fragment.host.commitLaunchStatus("yoda_face_verify_launch_status", "face_fragment2");
        }
        owner.fragment.interrupted = true;
        owner.fragment.commonDialog.dismiss();
        owner.fragment.interrupted = false;
        owner.fragment.quitVerify();
    }

    static void onRetryErrorRetryClick(FaceDetectionSubFragment2$5 owner, View view) {
        // Unlike the other retry handlers, this one calls retry directly within the click, without
        // dismissing the dialog, and leaves interrupted set to true.
        owner.fragment.interrupted = true;
        owner.fragment.retry();
    }

    static void onNetworkErrorRetryClick(FaceDetectionSubFragment2$5 owner, View view) {
        // Posts retryAfterNetworkError to the handler.
        owner.fragment.handler.post(NetworkErrorRetryRunnable.create(owner));
    }

    static void retryAfterNetworkError(FaceDetectionSubFragment2$5 owner) {
        YodaLogger.log("FaceSubFrag2", "info.onError, click retry button.", true);
        owner.fragment.commonDialog.dismiss();
        owner.fragment.interrupted = false;
        // The preview is stopped before retrying, since this path came from a paused detection.
        owner.fragment.cameraPreview.stopPreview();
        owner.fragment.retry();
    }

    static void onNetworkErrorExitClick(FaceDetectionSubFragment2$5 owner, Error error, View view) {
        // Same status choice as the retry-error exit: 704 for a handled error, 703 otherwise,
        // committed before quitting.
        if (owner.fragment.host != null) {
            if (owner.fragment.host.isHandledError(error)) {
                owner.fragment.host.setLaunchStatus("yoda_face_verify_launch_status", "face_fragment2", true, 704);
            } else {
                owner.fragment.host.setLaunchStatus("yoda_face_verify_launch_status", "face_fragment2", true, 703);
            }
            owner.fragment.host.commitLaunchStatus("yoda_face_verify_launch_status", "face_fragment2");
        }
        owner.fragment.commonDialog.dismiss();
        owner.fragment.interrupted = false;
        owner.fragment.quitVerify();
    }

    static void onHelpClick(FaceDetectionSubFragment2$5 owner, Error error, View view) {
        // The help button ends verification exactly like the network exit, recording the same 704
        // or 703 status.
        if (owner.fragment.host != null) {
            if (owner.fragment.host.isHandledError(error)) {
                owner.fragment.host.setLaunchStatus("yoda_face_verify_launch_status", "face_fragment2", true, 704);
            } else {
                owner.fragment.host.setLaunchStatus("yoda_face_verify_launch_status", "face_fragment2", true, 703);
            }
            owner.fragment.host.commitLaunchStatus("yoda_face_verify_launch_status", "face_fragment2");
        }
        owner.fragment.commonDialog.dismiss();
        owner.fragment.interrupted = false;
        owner.fragment.quitVerify();
    }

    static void onErrorConfirmClick(FaceDetectionSubFragment2$5 owner, String requestCode, Error error, View view) {
        owner.fragment.commonDialog.dismiss();
        owner.fragment.interrupted = false;
        // Confirm exits with the fragment's exitReason first and then forwards the original error
        // to the host listener, when one exists.
        owner.fragment.onExit(owner.fragment.exitReason);
        if (owner.fragment.host != null && owner.fragment.host.verifyListener != null) {
            owner.fragment.host.verifyListener.onError(requestCode, error);
        }
    }
}
