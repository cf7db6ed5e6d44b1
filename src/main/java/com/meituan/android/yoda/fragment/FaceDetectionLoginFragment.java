package com.meituan.android.yoda.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.android.yoda.bean.AESKeys;
import com.meituan.android.yoda.bean.FeLiveType;
import com.meituan.android.yoda.bean.S3Parameter;
import com.meituan.android.yoda.config.ErrorConfig;
import com.meituan.android.yoda.model.LogUtil;
import com.meituan.android.yoda.network.YodaApi;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.widget.view.CommonDialog;
import com.meituan.android.yoda.widget.view.FaceCameraView;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The face check. The info answer (FaceDetectionLoginFragment$2) sets the liveness actions, the
 * upload place and keys, and starts the front camera's preview; when every action has passed, the
 * passing image is uploaded to the given place and the verify request names it. A failed upload
 * offers a retry (FaceDetectionLoginFragment$3); errors, and a preview that passes nothing in time,
 * offer a retry, another verification type or help.
 */
public class FaceDetectionLoginFragment extends BaseFragment implements FaceCameraView.Listener {
    /** The verification type of the face check. */
    public static final int TYPE = 106;
    static final String HELP_URL = "https://verify.example/face/faceHelp.html";
    private static final long DETECTION_TIMEOUT_MILLIS = 30000;

    final Handler handler = new Handler(Looper.getMainLooper());
    FaceCameraView faceCameraView;
    CommonDialog dialog;
    YodaResponseListener verifyListener;
    int specifiedAction;
    int[] livenessActions;
    S3Parameter s3Parameter;
    AESKeys aesKeys;
    FeLiveType feLiveType;
    int returnImage;
    long previewStartTime;
    boolean dialogShowing;
    boolean canSwitchType;
    String switchTypeText;
    String secondaryText;
    /** Positions of the offered types to switch to: the next one. */
    int switchTypeTarget = 1;
    int secondaryTarget = 1;
    /** Ends a preview that passed nothing in time. */
    final Runnable delayedTask = this::onDetectionTimeout;

    @Override
    int getRequestType() {
        return TYPE;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        faceCameraView = new FaceCameraView(inflater.getContext());
        faceCameraView.setListener(this);
        root.addView(faceCameraView);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dialog = new CommonDialog(getContext());
        verifyListener = verifyData == null ? null : verifyData.listener;
        canSwitchType = verifyData != null && verifyData.typeList.types.size() > switchTypeTarget;
        switchTypeText = getString(R.string.yoda_face_verify_switch);
        secondaryText = switchTypeText;
        requestInfo(new HashMap<>(), new FaceDetectionLoginFragment$2(this));
    }

    @Override
    public void onPreviewStarted() {
        handler.removeCallbacks(delayedTask);
        handler.postDelayed(delayedTask, DETECTION_TIMEOUT_MILLIS);
    }

    @Override
    public void onActionPassed(int action) {
        LogUtil.log(logTag, "action passed: " + action, true);
    }

    /** Uploads the passing image to the place the info answer gave, then asks the server to verify it. */
    @Override
    public void onLivenessPassed(byte[] jpeg) {
        handler.removeCallbacks(delayedTask);
        if (s3Parameter == null) {
            handler.post(new FaceDetectionLoginFragment$3(this));
            return;
        }
        showProgress();
        YodaApi.upload(s3Parameter.url, s3Parameter.key, jpeg, uploaded -> {
            if (!isAdded()) {
                return;
            }
            if (!uploaded) {
                handler.post(new FaceDetectionLoginFragment$3(this));
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("faceKey", s3Parameter.key);
            params.put("returnImage", String.valueOf(returnImage));
            requestVerify(params, verifyCallback);
        });
    }

    /** A verify answer that is not a pass gets the same dialogs as a failed info request. */
    @Override
    protected void onVerifyError(String code, Error error) {
        new FaceDetectionLoginFragment$2(this).onError(code, error);
    }

    private void onDetectionTimeout() {
        faceCameraView.stopPreview();
        new FaceDetectionLoginFragment$2(this).onError(requestCode,
                new Error(ErrorConfig.LIVENESS_FAILED, getString(R.string.yoda_face_verify_timeout)));
    }

    /** A failure of the request layer (no answer) is the page's to handle: it offers the network check. */
    @Override
    protected boolean processError(String code, Error error, boolean showMessage) {
        return error != null && error.code == ErrorConfig.NETWORK_ERROR || super.processError(code, error, showMessage);
    }

    boolean isRetryableError(String code, Error error) {
        return error != null && error.requestCode == null && ErrorConfig.isRetryable(error.code);
    }

    List getDefaultIcons() {
        return Collections.singletonList(android.R.drawable.ic_dialog_alert);
    }

    /** Starts over: a new info request, whose answer starts the preview again. */
    void restartDetection() {
        dialogShowing = false;
        handler.removeCallbacks(delayedTask);
        faceCameraView.stopPreview();
        requestInfo(new HashMap<>(), new FaceDetectionLoginFragment$2(this));
    }

    void switchTo(int position) {
        handler.removeCallbacks(delayedTask);
        faceCameraView.stopPreview();
        if (getSwitcher() != null) {
            getSwitcher().switchToType(requestCode, position, null);
        }
    }

    void openHelpPage() {
        if (getSwitcher() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("wenview_url", HELP_URL);
            getSwitcher().openPanel(requestCode, 2147483644, bundle);
        }
    }

    @Override
    void releaseViews() {
        handler.removeCallbacksAndMessages(null);
        if (faceCameraView != null) {
            faceCameraView.stopPreview();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
