/*
 * Asks the user to complete a partly hidden name, then sends it for verification. initViews binds
 * the submit button and the input group, and starts fetchPrompt. The prompt reply is parsed with
 * Gson, and the masked name is split on runs of '*'. This sets the head text, the tail text and
 * the number of cells to fill. submitName encrypts or encodes the typed name and passes it to
 * verify. The base-class callbacks then hide the progress and decide when the submit button comes
 * back.
 */
package com.meituan.android.yoda.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.yoda.R;
import com.meituan.android.yoda.bean.Prompt;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.horn.HornConfig;
import com.meituan.android.yoda.interfaces.ResultCallback2;
import com.meituan.android.yoda.model.LogUtil;
import com.meituan.android.yoda.model.behavior.BehaviorRecorder;
import com.meituan.android.yoda.model.report.ErrorReporter;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.util.CryptoUtil;
import com.meituan.android.yoda.util.DisplayUtils;
import com.meituan.android.yoda.widget.view.BaseButton;
import com.meituan.android.yoda.widget.view.TextSuccessInputViewGroup;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * fragment of complete name.
 */
public final class CompleteNameFragment extends BaseFragment {
    /**
     * Matches each run of one or more '*' characters, so a masked name splits into its visible
     * pieces no matter how many characters are hidden.
     */
    private static final Pattern NAME_SPLIT_PATTERN = Pattern.compile("\\*+");
    BaseButton submitButton;
    TextSuccessInputViewGroup nameInput;
    private TextView promptView;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // Reads the request code from the arguments, so the fragment must be created with a bundle
        // that holds "request_code"; with no arguments bundle this line throws.
        requestCode = getArguments().getString("request_code");
        // Android does not allow a fragment nested in another fragment to retain its instance, so
        // retention is asked for only when this fragment is top level.
        if (getParentFragment() == null) {
            setRetainInstance(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yoda_fragment_completename, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View parent) {
        submitButton = (BaseButton) parent.findViewById(R.id.yoda_cName_btn_next);
        bindBid(submitButton, "b_2zo66yoa");
        submitButton.setOnClickListener(v -> submitName());
        registerButton(submitButton);
        nameInput = (TextSuccessInputViewGroup) parent.findViewById(R.id.yoda_cn_textSuccessInputViewGroup);
        bindBid(nameInput.getCollectionModel(), "b_7t9qb9in");
        // The error callback enables the submit button when its value is true and disables it when
        // false, and a true value also moves focus to the button; the valid callback clicks the
        // button, so completing the input submits without a tap.
        nameInput.setMaxLength(1)
                .setFocusFirst(true)
                .setTextCallback(text -> BehaviorRecorder.record(nameInput, text))
                .setErrorCallback(valid -> {
                    setButtonEnabled(submitButton, valid.booleanValue());
                    if (valid) {
                        submitButton.requestFocus();
                    }
                })
                .setValidCallback(valid -> submitButton.performClick());
        initChooseOtherType(parent, R.id.yoda_cn_choose_other_type, "b_eidl1in8", null);
        promptView = (TextView) parent.findViewById(R.id.yoda_cn_textView2);
        // Starts the prompt request; its reply sets promptView's message and lays out the masked
        // name in nameInput.
        fetchPrompt();

        // focus the input after a short delay
        runDelayed(() -> nameInput.requestFirstFocus(), 200L);
    }

    private void fetchPrompt() {
        // The reply is handled in a fixed order: a prompt with a non-empty name wins; otherwise a
        // status 0 reply carrying an error goes to processError; anything else shows the network
        // error toast. A null data map or a missing "prompt" key throws inside the try and falls
        // through to those checks.
        requestInfo(null, new ResultCallback2<YodaResult>() {
            @Override
            public void onSuccess(String requestCode, @NonNull YodaResult result) {
                hideProgress();
                try {
                    Prompt prompt = parsePrompt(result.data.get("prompt").toString());
                    if (prompt != null && !TextUtils.isEmpty(prompt.name)) {
                        promptView.setText(prompt.message);
                        fillMaskedName(prompt.name);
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
     * The cell count is the hidden length: for "Ab**cd" the split gives ["Ab", "cd"], so the head
     * is "Ab", the tail is "cd" and 6 - 2 - 2 = 2 cells. A leading run of stars gives an empty
     * first piece, so "**cd" takes the same branch with an empty head and 4 - 0 - 2 = 2 cells.
     */
    private void fillMaskedName(String fullName) {
        String[] texts = NAME_SPLIT_PATTERN.split(fullName);
        if (texts.length > 1) {
            nameInput.setHeadText(texts[0])
                    .setTailText(texts[1])
                    .setInputCount(fullName.length() - texts[0].length() - texts[1].length())
                    .enableFocusFirst()
                    .fitToScreen();
        } else if (texts.length > 0) {
            // With a single piece, a leading '*' makes that piece the tail; otherwise it becomes
            // the head, as in "Ab**" → head "Ab" and 4 - 2 = 2 cells, since the split drops
            // trailing empty pieces.
            if (fullName.startsWith("*")) {
                nameInput.setTailText(texts[0])
                        .setInputCount(fullName.length() - texts[0].length())
                        .enableFocusFirst()
                        .fitToScreen();
            } else {
                nameInput.setHeadText(texts[0])
                        .setInputCount(fullName.length() - texts[0].length())
                        .enableFocusFirst()
                        .fitToScreen();
            }
        }
    }

    @Override
    int getRequestType() {
        return 100;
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
     * Shows progress and disables the button before the request, so a second tap cannot send a
     * duplicate; the callbacks below turn the button back on.
     */
    final void submitName() {
        LogUtil.log(logTag, "start verify.", true);
        showProgress();
        setButtonEnabled(submitButton, false);
        HashMap<String, String> params = new HashMap<>();
        String filledName;
        // When the simple-encryption flag is off, the full input is encrypted using the request
        // code bytes and a key decoded from hex; when it is on, the input only goes through
        // CryptoUtil.encode. Either result is sent as "filledName".
        if (!HornConfig.getInstance().isSimpleEncryptEnabled()) {
            filledName = CryptoUtil.encrypt(nameInput.getFullStr(), getRequestCode().getBytes(),
                    CryptoUtil.hexToBytes("YOUR_KEY_HEX"));
        } else {
            filledName = CryptoUtil.encode(nameInput.getFullStr());
        }
        params.put("filledName", filledName);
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
     * Only hides the progress; the submit button stays disabled after this reply.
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
     * Wipes the typed characters first; the button is re-enabled only when processError reports
     * that it did not handle the error.
     */
    @Override
    protected void onVerifyError(String requestCode, Error error) {
        hideProgress();
        nameInput.resetInputs();
        if (!processError(requestCode, error, true)) {
            setButtonEnabled(submitButton, true);
        }
    }

    /**
     * Any parse exception is reported with the raw JSON and returns null, which makes fetchPrompt
     * fall through to its error checks.
     */
    private Prompt parsePrompt(String json) {
        try {
            return new Gson().fromJson(json, new TypeToken<Prompt>() {
            }.getType());
        } catch (Exception e) {
            ErrorReporter.getInstance().report(DisplayUtils.getString(R.string.yoda_complete_name_info_error), this, json);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Starting a load clears the typed characters; finishing one leaves the input untouched.
     */
    @Override
    protected void setLoading(boolean loading) {
        if (loading) {
            nameInput.resetInputs();
        }
    }

    /**
     * Drops the submit listener and clears the inputs, skipping each step for a view that was
     * never bound.
     */
    @Override
    void releaseViews() {
        if (submitButton != null) {
            submitButton.setOnClickListener(null);
        }
        if (nameInput != null) {
            nameInput.clearInputs();
        }
        if (promptView != null) {
            nameInput.clearInputs();
        }
    }
}
