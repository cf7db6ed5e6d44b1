/*
 * Asks the user to complete a partly hidden phone number and submits it for verification.
 * initViews wires the button and the input, then fetchPrompt reads the masked mobile number from
 * the prompt reply. fillMaskedPhone splits that number on runs of '*' into head text, tail text
 * and a cell count. submitPhone sends the typed digits as they are, and the base-class callbacks
 * hide the progress and re-enable the button.
 */
package com.meituan.android.yoda.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.yoda.R;
import com.meituan.android.yoda.bean.Prompt;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.interfaces.ResultCallback2;
import com.meituan.android.yoda.model.behavior.BehaviorRecorder;
import com.meituan.android.yoda.model.report.ErrorReporter;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.util.DisplayUtils;
import com.meituan.android.yoda.widget.view.BaseButton;
import com.meituan.android.yoda.widget.view.TextInputView;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * fragment of complete phone
 */
public final class CompletePhoneFragment extends BaseFragment {
    /**
     * Matches each run of one or more '*', so "138****5678" splits into "138" and "5678".
     */
    private static final Pattern STAR_PATTERN = Pattern.compile("\\*+");
    BaseButton submitButton;
    TextInputView phoneInput;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // Requires an arguments bundle that holds "request_code"; without arguments this throws.
        requestCode = getArguments().getString("request_code");
        // Instance retention is asked for only when the fragment is not nested, because Android
        // rejects it for child fragments.
        if (getParentFragment() == null) {
            setRetainInstance(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yoda_fragment_completephone, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View parent) {
        submitButton = (BaseButton) parent.findViewById(R.id.yoda_cPhone_btn_next);
        bindBid(submitButton, "b_2zo66yoa");
        submitButton.setOnClickListener(v -> submitPhone());
        phoneInput = (TextInputView) parent.findViewById(R.id.yoda_cp_textInputView);
        bindBid(phoneInput, "b_7t9qb9in");
        // Completion toggles the submit button and, when complete, focuses it; the submit callback
        // clicks the button, so finishing the number triggers submitPhone.
        phoneInput.setInputType(2)
                .setTextCallback(text -> BehaviorRecorder.record(phoneInput, text))
                .setFocusFirst(true)
                .setInputCompleteCallback(complete -> {
                    setButtonEnabled(submitButton, complete.booleanValue());
                    if (complete) {
                        submitButton.requestFocus();
                    }
                })
                .setSubmitCallback(() -> submitButton.performClick());
        initChooseOtherType(parent, R.id.yoda_cp_choose_other_type, "b_eidl1in8", null);
        fetchPrompt();
        // focus the input after a short delay
        runDelayed(() -> phoneInput.requestFocus(), 200L);
    }

    private void fetchPrompt() {
        // A prompt with a non-empty mobile field fills the input and stops here; a parse failure,
        // a missing prompt or an empty mobile falls through to the status and error check, and
        // then to the network toast.
        requestInfo(null, new ResultCallback2<YodaResult>() {
            @Override
            public void onSuccess(String requestCode, @NonNull YodaResult result) {
                hideProgress();
                try {
                    Prompt prompt = parsePrompt(result.data.get("prompt").toString());
                    if (prompt != null && !TextUtils.isEmpty(prompt.mobile)) {
                        fillMaskedPhone(prompt.mobile);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result.status == 0 && result.error != null) {
                    processError(requestCode, result.error, false);
                    return;
                }
                DisplayUtils.showToast(getActivity(), R.string.yoda_error_net);
            }

            @Override
            public void onError(String requestCode, @NonNull Error error) {
                hideProgress();
                processError(requestCode, error, false);
            }
        });
    }

    /**
     * Example: "138****5678" has length 11 and pieces "138" and "5678", so 11 - 3 - 4 = 4 cells
     * are left to type. "****5678" yields an empty first piece, so it also takes the two-piece
     * branch with an empty head.
     */
    private void fillMaskedPhone(String phoneNum) {
        String[] texts = STAR_PATTERN.split(phoneNum);
        if (texts.length > 1) {
            phoneInput.setHeadText(texts[0])
                    .setTailText(texts[1])
                    .setInputCount(phoneNum.length() - texts[0].length() - texts[1].length())
                    .enableFocusFirst()
                    .fitToScreen();
        } else if (texts.length > 0) {
            // A single piece is the tail when the number begins with stars and the head otherwise;
            // trailing stars are dropped by the split, so "138****" gives head "138" and 7 - 3 = 4
            // cells.
            if (phoneNum.startsWith("*")) {
                phoneInput.setTailText(texts[0])
                        .setInputCount(phoneNum.length() - texts[0].length())
                        .enableFocusFirst()
                        .fitToScreen();
            } else {
                phoneInput.setHeadText(texts[0])
                        .setInputCount(phoneNum.length() - texts[0].length())
                        .enableFocusFirst()
                        .fitToScreen();
            }
        }
    }

    @Override
    int getRequestType() {
        return 87;
    }

    @Override
    String getPageCode() {
        return "c_03dwpoxt";
    }

    @Override
    protected int getFragmentType() {
        return 0;
    }

    /**
     * Disables the button while the request runs; unlike the name page, the value goes out under
     * "filledMobile" without encryption or encoding.
     */
    final void submitPhone() {
        showProgress();
        setButtonEnabled(submitButton, false);
        HashMap<String, String> params = new HashMap<>();
        params.put("filledMobile", phoneInput.getFullStr());
        verify(params, verifyResultCallback);
    }

    @Override
    protected void onRequestSuccess(String requestCode, int requestType, @Nullable Bundle extras) {
        hideProgress();
        setButtonEnabled(submitButton, true);
    }

    @Override
    protected void onRequestFailed(String requestCode, int requestType, @Nullable Bundle extras) {
        hideProgress();
        setButtonEnabled(submitButton, true);
    }

    @Override
    protected void onRequestCancel(String requestCode) {
        hideProgress();
        setButtonEnabled(submitButton, true);
    }

    /**
     * Hides progress but leaves the submit button disabled.
     */
    @Override
    protected void onVerifyInfo(String requestCode, String uniqueId) {
        hideProgress();
    }

    @Override
    protected void onPromptError(String errorTips) {
        hideProgress();
        setButtonEnabled(submitButton, true);
    }

    /**
     * Keeps what was typed and re-enables the button only when processError returns false.
     */
    @Override
    protected void onVerifyError(String requestCode, Error error) {
        hideProgress();
        if (!processError(requestCode, error, true)) {
            setButtonEnabled(submitButton, true);
        }
    }

    /**
     * Returns null after reporting the raw JSON if Gson throws, so the caller treats a bad prompt
     * like a missing one.
     */
    private Prompt parsePrompt(String json) {
        try {
            return new Gson().fromJson(json, new TypeToken<Prompt>() {
            }.getType());
        } catch (Exception e) {
            ErrorReporter.getInstance().report(DisplayUtils.getString(R.string.yodas_complete_phone_tips2), this, json);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Clears the input when a load begins.
     */
    @Override
    protected void setLoading(boolean loading) {
        if (loading) {
            phoneInput.resetInputs();
        }
    }

    /**
     * Null checks let this run even if the views were never created.
     */
    @Override
    void releaseViews() {
        if (submitButton != null) {
            submitButton.setOnClickListener(null);
        }
        if (phoneInput != null) {
            phoneInput.clearInputs();
        }
    }
}
