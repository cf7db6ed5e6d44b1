package com.meituan.android.yoda.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.data.RequestStore;
import com.meituan.android.yoda.data.VerifyData;
import com.meituan.android.yoda.interfaces.FragmentSwitcher;
import com.meituan.android.yoda.interfaces.ResultCallback2;
import com.meituan.android.yoda.model.behavior.BehaviorRecorder;
import com.meituan.android.yoda.network.YodaApi;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.util.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the verification pages. It holds the request code and its verification data, sends the
 * page's info and verify requests for its type, and turns the verify answer into the page's hooks:
 * a response code ends the verification (the listener of the request hears it and the host closes),
 * anything else is an error for the page to show. The SMS page names its hooks one way
 * (getType/getCid/release, requestVerify/handleError/setBid/bindClickAction, onVerify*), the
 * identity pages another (getRequestType/getPageCode/releaseViews, verify/processError/bindBid/
 * initChooseOtherType, onRequest*); both name the same steps.
 */
public abstract class BaseFragment extends Fragment {

    protected final String logTag = getClass().getSimpleName();
    protected String requestCode;
    protected VerifyData verifyData;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Object, String> bids = new HashMap<>();
    private boolean loading;

    /** Hands a verify answer to the page's hooks. */
    protected final ResultCallback2<YodaResult> verifyCallback = new ResultCallback2<YodaResult>() {
        @Override
        public void onSuccess(String code, YodaResult result) {
            Object responseCode = result.data == null ? null : result.data.get("response_code");
            if (responseCode == null) {
                Error error = DisplayUtils.getDefaultError();
                onVerifyError(code, error);
                return;
            }
            onVerifySuccess(code, responseCode.toString());
            onVerifyInfo(code, responseCode.toString());
            if (verifyData != null && verifyData.listener != null) {
                verifyData.listener.onYodaResponse(code, responseCode.toString());
            }
            RequestStore.remove(code);
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

        @Override
        public void onError(String code, Error error) {
            onVerifyError(code, error);
        }
    };

    protected final ResultCallback2<YodaResult> verifyResultCallback = verifyCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            requestCode = getArguments().getString("request_code");
            verifyData = RequestStore.get(requestCode);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
        release();
    }

    public String getRequestCode() {
        return requestCode;
    }

    /** The verification type, sent with each request. */
    int getType() {
        return getRequestType();
    }

    int getRequestType() {
        return -1;
    }

    /** The page id for statistics. */
    String getCid() {
        return getPageCode();
    }

    String getPageCode() {
        return "";
    }

    protected int getFragmentType() {
        return 0;
    }

    protected int getStatus() {
        return 0;
    }

    void release() {
        releaseViews();
    }

    void releaseViews() {
    }

    // ---- requests ----

    /** Loads the page's info (the inputs are reset while it loads). */
    protected void requestInfo(HashMap<String, String> params, ResultCallback2<YodaResult> callback) {
        showProgress();
        setLoading(true);
        YodaApi.post("info", getType(), requestCode, params, callback);
    }

    protected void requestVerify(HashMap<String, String> params, ResultCallback2<YodaResult> callback) {
        YodaApi.post("verify", getType(), requestCode, params, callback);
    }

    protected void verify(HashMap<String, String> params, ResultCallback2<YodaResult> callback) {
        requestVerify(params, callback);
    }

    /**
     * Shows the error's message when asked to. Returns whether the error ended the page: only when
     * the page is already closing.
     */
    protected boolean handleError(String code, Error error, boolean showMessage) {
        if (error == null) {
            return false;
        }
        if (showMessage && !isActivityFinishing()) {
            DisplayUtils.showToastText(getActivity(), error.message);
        }
        return isActivityFinishing();
    }

    protected boolean processError(String code, Error error, boolean showMessage) {
        return handleError(code, error, showMessage);
    }

    // ---- hooks ----

    protected void onVerifySuccess(String code, String responseCode) {
        onRequestSuccess(code, getType(), null);
    }

    protected void onVerifyInfo(String code, String uniqueId) {
    }

    protected void onVerifyError(String code, Error error) {
        onRequestFailed(code, getType(), null);
    }

    protected void onNextVerify(String code, int errorCode, @Nullable Bundle bundle) {
    }

    protected void onVerifyTypeSwitch(String code, int errorCode, @Nullable Bundle bundle) {
    }

    protected void onVerifyCancel(String code) {
    }

    protected void onVerifyMessage(String msg) {
    }

    protected void onRequestSuccess(String code, int requestType, @Nullable Bundle extras) {
    }

    protected void onRequestFailed(String code, int requestType, @Nullable Bundle extras) {
    }

    protected void onRequestCancel(String code) {
    }

    protected void onPromptError(String errorTips) {
    }

    protected void resetInput(boolean resetInputUI) {
    }

    protected void setLoading(boolean loading) {
    }

    // ---- views ----

    protected void setBid(Object view, String bid) {
        bids.put(view, bid);
    }

    protected void bindBid(Object view, String bid) {
        setBid(view, bid);
    }

    /** The view {@code id} records its click, runs {@code action} and switches to the next offered type. */
    protected void bindClickAction(View root, int id, String bid, @Nullable Runnable action) {
        View view = root.findViewById(id);
        if (view == null) {
            return;
        }
        setBid(view, bid);
        view.setOnClickListener(v -> {
            BehaviorRecorder.record(v, bids.get(v));
            if (action != null) {
                action.run();
            }
            if (getSwitcher() != null && verifyData != null && verifyData.typeList.types.size() > 1) {
                getSwitcher().switchToType(requestCode, 1, null);
            }
        });
    }

    protected void initChooseOtherType(View root, int id, String bid, @Nullable Runnable action) {
        bindClickAction(root, id, bid, action);
    }

    protected void registerButton(Button button) {
        styleButton(button);
    }

    protected void styleButton(Button button) {
        setButtonEnabled(button, button.isEnabled());
    }

    protected void setButtonEnabled(Button button, boolean enabled) {
        button.setEnabled(enabled);
        button.setAlpha(enabled ? 1f : 0.4f);
    }

    protected FragmentSwitcher getSwitcher() {
        return getActivity() instanceof FragmentSwitcher ? (FragmentSwitcher) getActivity() : null;
    }

    protected boolean isActivityFinishing() {
        return getActivity() == null || getActivity().isFinishing();
    }

    protected void showProgress() {
        loading = true;
    }

    protected void hideProgress() {
        loading = false;
    }

    protected void runDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(() -> {
            if (isAdded()) {
                runnable.run();
            }
        }, delayMillis);
    }
}
