/*
 * Drives a phone-number and SMS-code verification screen. It fills fields from the base fragment's
 * verifyData. Text watchers enable the send and verify buttons only when the number fits the
 * chosen dialing code and a code has been typed. A send goes through requestInfo and then starts a
 * 60-second countdown on the send button, while a verify goes through requestVerify and the base
 * class's outcome hooks re-enable the verify button. Country changes come back through
 * onCountryChosen or onCountryMessage once the fragment has registered with a hosting activity
 * that implements CountryListenerRegistry. release() cancels the timer, unregisters the fragment
 * and detaches the button listeners.
 */
package com.meituan.android.yoda.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.callbacks.CountryListenerRegistry;
import com.meituan.android.yoda.callbacks.RequestCodeHandler;
import com.meituan.android.yoda.callbacks.ResponseListenerWrapper;
import com.meituan.android.yoda.config.ui.UiConfig;
import com.meituan.android.yoda.data.RequestStore;
import com.meituan.android.yoda.interfaces.CountryCodeCallback;
import com.meituan.android.yoda.interfaces.ResultCallback2;
import com.meituan.android.yoda.model.behavior.BehaviorRecorder;
import com.meituan.android.yoda.resources.IdRes;
import com.meituan.android.yoda.resources.LayoutRes;
import com.meituan.android.yoda.resources.StringRes2;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.util.DisplayUtils;
import com.meituan.android.yoda.util.KeyboardUtils;
import com.meituan.android.yoda.util.YodaCountDownTimer;
import com.meituan.android.yoda.widget.drawable.ArrowDrawable;
import com.meituan.android.yoda.widget.tool.DialogBuilder;
import com.meituan.android.yoda.widget.view.BaseButton;
import com.meituan.android.yoda.widget.view.BaseEditText;
import com.meituan.android.yoda.widget.view.BaseImageView;
import com.meituan.android.yoda.widget.view.BaseTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements CountryCodeCallback so that a country picker reached through the activity can push
 * the chosen name and dialing code back into the two header views.
 */
public class SmsFragment extends BaseFragment implements CountryCodeCallback {

    /**
     * These package-private views are assigned only in initViews, so any code that runs before
     * onViewCreated sees them as null, which is why release() checks them.
     */
    BaseEditText phoneEditText;
    BaseEditText codeEditText;
    BaseButton sendCodeButton;
    BaseButton verifyButton;

    private BaseTextView countryNameView;
    /**
     * Holds the dialing code with its leading plus sign, for example "+86". The phone watcher and
     * updateVerifyButtonState drop the first character of this text, so it must not be empty when
     * either of them runs.
     */
    private TextView countryCodeView;
    private BaseImageView clearPhoneView;
    private BaseImageView clearCodeView;
    private BaseTextView cannotGetCodeTipView;
    private View arrowView;

    /**
     * Stays non-null from startCountDown until resetSendButton or release clears it. The phone
     * watcher checks isRunning() so that typing a valid number cannot re-enable the send button in
     * the middle of a countdown.
     */
    private YodaCountDownTimer countDownTimer;
    /**
     * Built lazily by showCantReceiveDialog and reused on later clicks, so its items and listeners
     * are created only once.
     */
    android.support.v7.app.AlertDialog countryDialog;

    /**
     * Set to true on the first code request and never cleared in this class. showSwitchTip refuses
     * to show the tip until it is true.
     */
    private boolean codeSent = false;

    private String maskedPhone;// TalkBack 朗读用的、带分隔符的手机号
    /**
     * When non-empty, the number is fixed: the phone watcher skips validation, and sendSmsCode
     * sends an empty mobile value instead of the field text.
     */
    private String phone;// 预填充的手机号
    private String switchText;// 无法收到验证码时的提示文案

    /**
     * Tag given to the country page fragment when it is pushed onto the child back stack.
     */
    public static final String COUNTY_CODE_PAGE_TAG = "tag_county_code_page";

    /**
     * One listener is shared by every clickable view and dispatches on the view id. A send click
     * calls showSwitchTip right after sendSmsCode, so the tip can appear before the request
     * returns, because codeSent is set synchronously.
     */
    private View.OnClickListener clickListener = view -> {
        int id = view.getId();
        if (id == IdRes.yoda_sms_voice_clear_phone) {
            phoneEditText.setText("");
        } else if (id == IdRes.yoda_sms_voice_btn_send_code) {
            sendSmsCode();
            showSwitchTip();
        } else if (id == IdRes.yoda_sms_voice_clear_confirm_code) {
            codeEditText.setText("");
        } else if (id == IdRes.yoda_sms_voice_btn_verify) {
            // Hides the keyboard before the request so that the progress UI is not covered.
            KeyboardUtils.hideKeyboard(verifyButton);
            verifyCode();
        } else if (id == IdRes.yoda_sms_voice_choose_country_code) {
            registerCountryCallback();
            showCountryCodePage();
        } else if (id == IdRes.yoda_sms_voice_cannot_get_code_tip_textView) {
            showCantReceiveDialog();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 作为顶层 Fragment 时保留实例
        if (getParentFragment() == null) {
            // Android refuses to retain nested fragments, so only a top-level instance asks to be
            // retained. This keeps fields such as the countdown timer across configuration
            // changes.
            setRetainInstance(true);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.yoda_fragment_sms_voice, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Must run after initViews because it writes straight into the views that initViews looks
        // up.
        loadArguments();
        // 切换其他验证方式时清除输入框焦点
        bindClickAction(view, IdRes.yoda_sms_voice_choose_other_type, "b_eidl1in8", () -> {
            if (phoneEditText != null) {
                phoneEditText.clearFocus();
            }
            if (codeEditText != null) {
                codeEditText.clearFocus();
            }
        });
    }

    private void initViews(View view) {
        // Shows the country selector row and its divider, which the layout may keep hidden.
        view.findViewById(IdRes.yoda_sms_voice_choose_country_code_parent).setVisibility(View.VISIBLE);
        view.findViewById(IdRes.yoda_sms_voice_cuttingLine).setVisibility(View.VISIBLE);

        arrowView = view.findViewById(IdRes.yoda_sms_voice_right_arrow_view);

        // The arrow first takes UiConfig's arrow color. It is replaced below when a theme color is
        // configured and not ignored, and a parse result of -1 is treated as no usable color,
        // which keeps the default.
        Drawable bg = new ArrowDrawable()
                .right().setStrokeWidth(1.5f).setColor(UiConfig.getInstance().getArrowColor());
        arrowView.setBackground(bg);
        countryNameView = (BaseTextView) view.findViewById(IdRes.yoda_sms_voice_choose_country_code);
        countryNameView.setOnClickListener(clickListener);
        if (UiConfig.getInstance().hasThemeColor()
                && !UiConfig.getInstance().isThemeColorIgnored()) {
            int themeColor = DisplayUtils.parseColor(UiConfig.getInstance().getThemeColor(), 1);
            if (themeColor != -1) {
                arrowView.setBackground(new ArrowDrawable()
                        .right().setStrokeWidth(1.5f).setColor(themeColor));
                countryNameView.setTextColor(themeColor);
            }
        }
        countryCodeView = (TextView) view.findViewById(IdRes.yoda_sms_voice_country_code);
        clearPhoneView = (BaseImageView) view.findViewById(IdRes.yoda_sms_voice_clear_phone);
        // 手机号输入框的初始化
        phoneEditText = (BaseEditText) view.findViewById(IdRes.yoda_sms_voice_editText_phone);
        setBid(phoneEditText, "b_41qfrkzg");
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Validation runs only for a typed number; with a prefilled phone the watcher just
                // refreshes the verify button.
                if (TextUtils.isEmpty(phone)) {
                    if (phoneEditText.getText().length() > 0) {
                        if (clearPhoneView.getVisibility() == View.GONE) {
                            clearPhoneView.setVisibility(View.VISIBLE);
                        }
                        // 校验手机号是否符合当前国家码
                        if (DisplayUtils.isValidPhone(countryCodeView.getText().subSequence(1, countryCodeView.getText().length()).toString(), phoneEditText.getText().toString())) {
                            // While a countdown runs, a valid number still leaves the send button
                            // disabled; resetSendButton re-enables it when the timer ends.
                            if (countDownTimer == null || !countDownTimer.isRunning()) {
                                setSendButtonEnabled(true);
                            }
                        } else if (sendCodeButton.isEnabled()) {
                            setSendButtonEnabled(false);
                        }
                    } else {
                        clearPhoneView.setVisibility(View.GONE);
                        if (sendCodeButton.isEnabled()) {
                            setSendButtonEnabled(false);
                        }
                    }
                }
                // Runs on every edit, including when loadArguments sets a prefilled phone, so the
                // verify button always matches the current inputs.
                updateVerifyButtonState();
            }
        });

        // Called only after phoneEditText is assigned, since initAccessibility returns early on
        // null.
        initAccessibility();

        sendCodeButton = (BaseButton) view.findViewById(IdRes.yoda_sms_voice_btn_send_code);
        sendCodeButton.setText(StringRes2.yoda_sms_get_confirm_code);
        setBid(sendCodeButton, "b_6c42l7x0");
        // 验证码的输入框初始化
        codeEditText = (BaseEditText) view.findViewById(IdRes.yoda_sms_voice_editText_code);
        // Accessibility traversal order is only available from API 22, so older devices keep the
        // default order and skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            codeEditText.setAccessibilityTraversalAfter(IdRes.yoda_sms_voice_btn_send_code);
        }
        setBid(codeEditText, "b_hxmpuuck");
        codeEditText.setCursorVisible(true);
        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher uses clearCodeView, which is assigned a few lines below, so no text
                // change may reach codeEditText before that assignment.
                if (!TextUtils.isEmpty(s.toString())) {
                    clearCodeView.setVisibility(View.VISIBLE);
                } else {
                    clearCodeView.setVisibility(View.GONE);
                }
                updateVerifyButtonState();
            }
        });

        clearCodeView = (BaseImageView) view.findViewById(IdRes.yoda_sms_voice_clear_confirm_code);
        verifyButton = (BaseButton) view.findViewById(IdRes.yoda_sms_voice_btn_verify);
        setBid(verifyButton, "b_2zo66yoa");
        styleButton(verifyButton);

        cannotGetCodeTipView = (BaseTextView) view.findViewById(IdRes.yoda_sms_voice_cannot_get_code_tip_textView);

        clearPhoneView.setOnClickListener(clickListener);
        sendCodeButton.setOnClickListener(clickListener);
        verifyButton.setOnClickListener(clickListener);
        clearCodeView.setOnClickListener(clickListener);
        cannotGetCodeTipView.setOnClickListener(clickListener);
    }

    private void initAccessibility() {
        if (phoneEditText == null) {
            return;
        }
        //提供给talkback读数字读不全的问题
        phoneEditText.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (!TextUtils.isEmpty(maskedPhone) && info != null) {
                    info.setText(maskedPhone);
                }
            }
        });
    }

    private void loadArguments() {
        // The arguments must be set. requestCode and verifyData belong to the base fragment, and
        // when verifyData is null nothing is prefilled and the button states stay as the layout
        // left them.
        requestCode = getArguments().getString("request_code");
        if (verifyData == null) {
            return;
        }
        // Every prefill value is read from this map and converted with toString(), so values of
        // any type are accepted.
        final Map<String, Object> jsonObject = verifyData.content.data;

        final Object mobile = jsonObject.get("mobile");
        if (mobile != null) {
            phone = mobile.toString();
        }
        final boolean autoSend;
        Object objectStr = jsonObject.get("autoSend");
        if (objectStr != null) {
            // Only the text "true", ignoring case and surrounding spaces, turns autoSend on. Any
            // other value, or a missing key, leaves it off.
            autoSend = Boolean.parseBoolean(objectStr.toString().trim());
        } else {
            autoSend = false;
        }
        final Object mobileInterCode = jsonObject.get("mobileInterCode");
        if (mobileInterCode != null) {
            // Prepends the plus sign, so a value of 86 becomes "+86", the form that showSwitchTip
            // and the watchers expect.
            countryCodeView.setText("+" + mobileInterCode.toString());
        }
        final Object country = jsonObject.get("country");
        if (country != null) {
            countryNameView.setText(country.toString());
        }
        final Object switchTextObject = jsonObject.get("switchText");
        if (switchTextObject != null) {
            switchText = switchTextObject.toString();
        }
        if (!TextUtils.isEmpty(phone)) {
            phoneEditText.setText(phone);
            // maskedPhone 用于TalkBack提示，在字符之间加空格，连续的 * 不分隔，
            // 例如：137****5487 变为 1 3 7 **** 5 4 8 7。
            StringBuilder builder = new StringBuilder();
            int length = phone.length();
            // A '*' followed by another '*', or at the end, gets no space; every other character
            // gets one. For "12**3" this gives "1 2 ", then "*", then "* " because '3' follows,
            // then "3 ", so the result is "1 2 ** 3 " with a trailing space.
            for (int i = 0; i < length; i++) {
                if ('*' == phone.charAt(i)
                        && (i + 1 >= length || '*' == phone.charAt(i + 1))) {
                    builder.append(phone.charAt(i));
                } else {
                    builder.append(phone.charAt(i));
                    builder.append(' ');
                }
            }
            maskedPhone = builder.toString();
            // A prefilled number needs no typing, so sending is allowed at once and the country
            // picker is disabled so that the code cannot change under the fixed number.
            setSendButtonEnabled(true);
            countryNameView.setEnabled(false);
            // The cannot-receive tip only applies to code 86, so any other code clears switchText
            // and showSwitchTip then never shows it.
            if (mobileInterCode != null && !"86".equals(mobileInterCode.toString())) {
                switchText = null;
            }
        } else {
            if (mobileInterCode != null) {
                // Without a prefilled phone, the field is capped by the dialing code. Send stays
                // disabled until the watcher sees a valid number, and focus plus the keyboard
                // follow after 300 ms so that the view can settle first.
                setPhoneLengthFilter(mobileInterCode.toString());
            }
            updateVerifyButtonState();
            setSendButtonEnabled(false);
            phoneEditText.setEnabled(true);
            // 延迟获取焦点并弹出键盘
            phoneEditText.postDelayed(() -> {
                phoneEditText.requestFocus();
                KeyboardUtils.showKeyboard(phoneEditText);
            }, 300L);
        }

        // With autoSend set, the code is requested immediately and the tip is offered; otherwise a
        // prefilled phone just keeps the send button enabled.
        if (autoSend) {
            sendSmsCode();
            showSwitchTip();
        } else {
            if (!TextUtils.isEmpty(phone)) {
                setSendButtonEnabled(true);
            }
        }
    }


    // ================================= 控件点击事件 =================================
    final void sendSmsCode() {
        // codeSent is set before the network call, so the showSwitchTip that follows a click can
        // already show the tip. The send button stays disabled until the countdown ends or an
        // error re-enables it.
        codeSent = true;
        showProgress();
        setSendButtonEnabled(false);
        HashMap<String,String> params = new HashMap<>();
        // A prefilled phone sends an empty mobile value, and only a typed number is sent as text;
        // the dialing code is sent without its plus sign.
        params.put("mobile", TextUtils.isEmpty(phone) ? phoneEditText.getText().toString() : "");
        params.put("mobileInterCode", getMobileInterCode());
        requestInfo(params, new ResultCallback2<YodaResult>() {
            @Override
            public void onSuccess(String requestCode, @NonNull YodaResult result) {
                hideProgress();
                // On success with a live activity, the user gets a toast, the countdown starts,
                // and focus moves to the code field, with the keyboard shown 200 ms later. If the
                // activity is finishing, only the default error toast is shown.
                if (!isActivityFinishing()) {
                    DisplayUtils.showToast(getActivity(), StringRes2.yoda_sms_send_confirm_complete_tip);
                    startCountDown();
                    codeEditText.requestFocus();
                    runDelayed(() -> KeyboardUtils.showKeyboard(codeEditText), 200L);
                    return;
                }
                DisplayUtils.showToastText(getActivity(), DisplayUtils.getDefaultError().message);
            }

            @Override
            public void onError(String requestCode, @NonNull Error e) {
                hideProgress();
                // The base handleError gets the first chance. If it does not handle the error, an
                // error carrying a new request code goes to handleRequestCode, which retries the
                // send once that code is resolved; any other error simply re-enables the send
                // button.
                if (handleError(requestCode, e, true)) {
                    return;
                }
                if (!isActivityFinishing()) {
                    if (!TextUtils.isEmpty(e.requestCode)) {
                        handleRequestCode(e.requestCode);
                    } else {
                        setSendButtonEnabled(true);
                    }
                }
            }
        });
    }

    /**
     * 验证验证码...
     */
    final void verifyCode() {
        showProgress();
        setButtonEnabled(verifyButton, false);// 访问网络的过程中灰掉该按钮，防重复点击
        HashMap<String,String> params = new HashMap<>();
        // The typed code and the dialing code without its plus sign are the only fields sent for
        // verification.
        params.put("smscode", codeEditText.getText().toString());
        params.put("mobileInterCode", getMobileInterCode());
        requestVerify(params, verifyCallback);
    }

    // ================================= 回调 =================================
    @Override
    protected void onNextVerify(String requestCode, int errorCode, @Nullable Bundle bundle) {
        // Each non-success outcome below hides progress and re-enables the verify button that
        // verifyCode disabled, so the user can try again.
        hideProgress();
        setButtonEnabled(verifyButton, true);
    }

    @Override
    protected void onVerifyTypeSwitch(String requestCode, int errorCode, @Nullable Bundle bundle) {
        hideProgress();
        setButtonEnabled(verifyButton, true);
    }

    @Override
    protected void onVerifyCancel(String res) {
        hideProgress();
        setButtonEnabled(verifyButton, true);
    }

    @Override
    protected void onVerifySuccess(String requestCode, String response) {
        // Only hides progress; the verify button stays disabled after a success.
        hideProgress();
    }

    @Override
    protected void onVerifyMessage(String msg) {
        hideProgress();
        setButtonEnabled(verifyButton, true);
    }

    @Override
    protected void onVerifyError(String requestCode, Error e) {
        hideProgress();
        // If the base class handles the error, the verify button stays disabled. Otherwise it is
        // re-enabled, but clearing the code then fires the code watcher, which disables it again
        // until a new code is typed.
        if (handleError(requestCode, e, true)) {
            return;
        }
        setButtonEnabled(verifyButton, true);
        codeEditText.setText("");
    }

    // ================================= 通用操作 =================================
    final void handleRequestCode(String requestCode) {

        // Passes a follow-up request code to RequestCodeHandler, doing nothing if the activity is
        // finishing. A response retries sendSmsCode, while a cancel or an unhandled error
        // re-enables the send button, and every outcome removes the code from RequestStore.
        if (isActivityFinishing()) {
            return;
        }

        YodaResponseListener listener = new YodaResponseListener() {
            @Override
            public void onYodaResponse(String requestCode, String response) {
                hideProgress();

                if (!isActivityFinishing()) {
                    sendSmsCode();
                }

                RequestStore.remove(requestCode);
            }

            @Override
            public void onCancel(String requestCode) {
                hideProgress();
                if (!isActivityFinishing()) {
                    setSendButtonEnabled(true);
                }
                RequestStore.remove(requestCode);
            }

            @Override
            public void onError(String requestCode, Error error) {
                hideProgress();

                if (!handleError(requestCode, error, true) && !isActivityFinishing()) {
                    setSendButtonEnabled(true);
                }
                RequestStore.remove(requestCode);
            }
        };
        // The listener is wrapped together with the activity before the handler gets it, and both
        // receive the same activity.
        ResponseListenerWrapper wrappedListener = new ResponseListenerWrapper(getActivity(), listener);
        RequestCodeHandler processor = new RequestCodeHandler(getActivity(), wrappedListener);
        processor.handle(requestCode);
    }

    final void showSwitchTip() {
        // The tip appears only after a code has been requested, when switchText exists, when the
        // tip is not already shown and when the dialing code is "+86". Its text is set only the
        // first time, while its text is still empty.
        if (codeSent && !TextUtils.isEmpty(switchText) && cannotGetCodeTipView.getVisibility() != View.VISIBLE) {
            if ("+86".equals(countryCodeView.getText())) {
                if (cannotGetCodeTipView.getText().length() == 0) {
                    cannotGetCodeTipView.setText(switchText);
                    // With theming off, the tip uses UiConfig's tip color. With theming on, it
                    // uses the theme color only when that color is set, not ignored and parses to
                    // something other than -1; otherwise the layout color stays.
                    if (!UiConfig.getInstance().isThemeEnabled()) {
                        cannotGetCodeTipView.setTextColor(UiConfig.getInstance().getTipTextColor());
                    } else if (UiConfig.getInstance().hasThemeColor()
                            && !UiConfig.getInstance().isThemeColorIgnored()) {
                        int themeColor = DisplayUtils.parseColor(UiConfig.getInstance().getThemeColor(), 1);
                        if (themeColor != -1) {
                            cannotGetCodeTipView.setTextColor(themeColor);
                        }
                    }
                }
                cannotGetCodeTipView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideSwitchTip() {
        // Hides the tip only when switchText exists, which mirrors the condition used for showing
        // it.
        if (!TextUtils.isEmpty(switchText) && cannotGetCodeTipView.getVisibility() == View.VISIBLE) {
            cannotGetCodeTipView.setVisibility(View.GONE);
        }
    }

    final void startCountDown() {
        // Any earlier timer is cancelled first so that only one countdown updates the button. The
        // timer runs for 60000 ms, ticking every 1000 ms, and each tick's text goes onto the send
        // button; at the end, resetSendButton runs.
        setSendButtonEnabled(false);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // 60 秒倒计时，每秒刷新发送按钮文案
        countDownTimer = YodaCountDownTimer.create(60000L, 1000L,
                text -> sendCodeButton.setText(text), this::resetSendButton);
        countDownTimer.start();
    }

    /**
     * Restores the send label unless the activity is finishing. It re-enables sending when the
     * phone is prefilled or the typed number is valid, and nulls the timer so that the phone
     * watcher's null check passes again.
     */
    final void resetSendButton() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (!isActivityFinishing()) {
            sendCodeButton.setText(DisplayUtils.getString(StringRes2.yoda_sms_get_confirm_code));
        }
        if (!TextUtils.isEmpty(phone)
                || DisplayUtils.isValidPhone(getMobileInterCode(), phoneEditText.getText().toString())) {
            setSendButtonEnabled(true);
        }
        countDownTimer = null;
    }

    /**
     * 没有收到验证码
     */
    final void showCantReceiveDialog() {
        // Item 0 dismisses the dialog and switches the verification type, item 1 dismisses it and
        // opens the help page, and the negative button only dismisses it.
        if (countryDialog == null) {
            countryDialog = DialogBuilder.with(getActivity())
                    .setItems(new String[]{DisplayUtils.getString(StringRes2.yoda_sms_phone_num_is_in_use),
                            getResources().getString(StringRes2.yoda_sms_phone_num_is_deprecated)},
                            (dialog, which) -> {
                                switch (which) {
                                    case 0:
                                        countryDialog.dismiss();
                                        switchVerifyType();
                                        break;
                                    case 1:
                                        countryDialog.dismiss();
                                        showSmsHelp();
                                        break;
                                    default:
                                        break;
                                }
                            })
                    .setTitle(DisplayUtils.getString(StringRes2.yoda_sms_cant_receive_code))
                    .setNegativeButton(getResources().getString(StringRes2.yoda_sms_dialog_negative_button),
                            v -> countryDialog.dismiss()).build();
        }
        countryDialog.show();
        // The dialog is handed to BehaviorRecorder only after show(), on every opening.
        BehaviorRecorder.record(countryDialog);
    }

    /**
     * 展示 国家码列表 页面
     */
    final void showCountryCodePage() {
        // Registers for country callbacks, then opens the picker page inside IdRes.container. The
        // page is added to the back stack so that Back returns to this form.
        registerCountryCallback();
        Bundle bundle = new Bundle();
        bundle.putString("wenview_url", "https://verify.example/sms/regionalChoice.html");
        SimpleWebViewFragment simpleWebViewFragment = new SimpleWebViewFragment();
        simpleWebViewFragment.setArguments(bundle);
        getChildFragmentManager().beginTransaction().replace(IdRes.container, simpleWebViewFragment, COUNTY_CODE_PAGE_TAG)
                .addToBackStack(null).commit();
    }

    /**
     * 切换验证方式
     */
    final void switchVerifyType() {
        // Asks the type list for the position of type 40 and switches to it through the switcher.
        // A negative position means no such type exists, and then nothing happens.
        if (getSwitcher() != null) {
            ArrayList<Integer> selectTypes = new ArrayList<>(1);
            selectTypes.add(40);
            int position = verifyData.typeList.findTypePosition(selectTypes);
            if (position < 0) {
                return;
            }
            getSwitcher().switchToType(requestCode, position, null);
        }
    }

    /**
     * 帮助链接...
     */
    final void showSmsHelp() {
        // Opens a panel that carries the help page address in its bundle, using the same
        // "wenview_url" key as the country page; nothing happens without a switcher.
        if (getSwitcher() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("wenview_url", "https://verify.example/sms/smsHelp.html");
            getSwitcher().openPanel(requestCode, 2147483644, bundle);
        }
    }

    // =========== setter ===========

    @Override
    protected void resetInput(boolean resetInputUI) {
        // A disabled phone field keeps its number, and the code field is always cleared when a UI
        // reset is requested.
        if (resetInputUI) {
            if (phoneEditText.isEnabled()) {
                phoneEditText.setText("");
            }
            codeEditText.setText("");
        }
    }

    private void setSendButtonEnabled(boolean enable) {
        // The button's enabled state and text color always change together, grey for enabled and
        // light grey for disabled.
        if (enable) {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setTextColor(Color.parseColor("#666666"));
        } else {
            sendCodeButton.setEnabled(false);
            sendCodeButton.setTextColor(Color.parseColor("#B6B6B6"));
        }
    }

    private void updateVerifyButtonState() {
        // The verify button is enabled only when a code has been typed and the phone is either
        // prefilled or valid for the current dialing code. For example, an empty code with a valid
        // number still disables it.
        if ((TextUtils.isEmpty(phone) && !DisplayUtils.isValidPhone(countryCodeView.getText().subSequence(1, countryCodeView.getText().length()).toString(), phoneEditText.getText().toString())) || TextUtils.isEmpty(codeEditText.getText())) {
            setButtonEnabled(verifyButton, false);
        } else {
            setButtonEnabled(verifyButton, true);
        }
    }

    final void registerCountryCallback() {
        // Registers only when the activity implements CountryListenerRegistry; otherwise country
        // choices never reach this fragment.
        if (getActivity() instanceof CountryListenerRegistry) {
            ((CountryListenerRegistry) getActivity()).register(this);
        }
    }

    private void unregisterCountryCallback() {
        if (getActivity() instanceof CountryListenerRegistry) {
            ((CountryListenerRegistry) getActivity()).unregister(this);
        }
    }

    @Override
    protected int getStatus() {
        return 1;
    }

    private String getMobileInterCode() {
        // Drops a leading plus sign, so "+852" becomes "852"; text without a plus sign is returned
        // as it is.
        final String mobileInterCode = countryCodeView.getText().toString();
        if (mobileInterCode.startsWith("+")) {
            return mobileInterCode.substring(1);
        }
        return mobileInterCode;
    }

    // =========== 国家码list回调 ===========
    @Override
    public void onCountryChosen(String[] country) {
        // Index 0 holds the country name and index 1 holds the dialing code with its plus sign.
        // The tip is toggled only while the phone field is enabled, and the length cap always
        // follows the new code.
        countryNameView.setText(country[0]);
        countryCodeView.setText(country[1]);
        if (phoneEditText.isEnabled()) {
            if ("+86".equals(country[1])) {
                showSwitchTip();
            } else {
                hideSwitchTip();
            }
        }
        setPhoneLengthFilter(country[1]);
    }

    // =========== 国家码selector回调 ===========
    @Override
    public void onCountryMessage(JSONObject message) {
        // Both keys are read before any view changes, so if either one is missing, getString
        // throws, the exception is printed and neither view is updated.
        if (message != null) {
            try {
                String countryName = message.getString("name");
                String countryCode = message.getString("code");
                countryNameView.setText(countryName);
                countryCodeView.setText(countryCode);
                if (phoneEditText.isEnabled()) {
                    if ("+86".equals(countryCode)) {
                        showSwitchTip();
                    } else {
                        hideSwitchTip();
                    }
                }
                setPhoneLengthFilter(countryCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 国家码为 86（可带 + 号）时手机号限制为 11 位，其余不限制
    private void setPhoneLengthFilter(final String mobileInterCode) {
        if (mobileInterCode == null) {
            return;
        }

        // Works with or without a leading plus sign: "+86" and "86" both cap the field at 11
        // characters, while "+1" leaves Integer.MAX_VALUE, which means no practical limit.
        int maxLength = Integer.MAX_VALUE;
        String interCode;
        if (mobileInterCode.startsWith("+")) {
            interCode = mobileInterCode.substring(1);
        } else {
            interCode = mobileInterCode;
        }
        if ("86".equals(interCode)) {
            maxLength = 11;
        }

        // setFilters replaces all filters on the field, so this length filter becomes the only
        // one.
        phoneEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }


    /**
     * These overridden hooks do nothing on this screen.
     */
    @Override
    public void onFinish() {

    }

    @Override
    public void onAction(String action) {

    }

    @Override
    public void onPositionChanged(int position) {
    }

    @Override
    int getType() {
        return 4;
    }

    @Override
    String getCid() {
        return "c_iw8mjqjd";
    }

    @Override
    void release() {
        // Cancels the timer only while it runs, then unregisters from country callbacks and
        // detaches the button listeners so that later clicks cannot reach a released fragment.
        if (countDownTimer != null && countDownTimer.isRunning()) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        unregisterCountryCallback();

        if (sendCodeButton != null) {
            sendCodeButton.setOnClickListener(null);
        }
        if (verifyButton != null) {
            verifyButton.setOnClickListener(null);
        }
    }

}
