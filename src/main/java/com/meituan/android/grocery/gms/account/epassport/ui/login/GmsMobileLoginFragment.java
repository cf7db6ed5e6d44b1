/*
 * Phone-number and verification-code login screen that collects a country code, a mobile number
 * and a code, and hands them to a MobileLoginPresenter supplied through setPresenter.
 * onViewCreated looks up the views and builds the country-code drop-down, the countdown button for
 * SMS codes, throttled click handlers and the clickable agreement text. Requesting an SMS or a
 * voice code records the channel in loginType, and doLogin later sends that value with the
 * space-stripped inputs. resetCountdown and setLoginButtonText are the public hooks for code
 * outside the fragment, and setPresenter has to be called before the user can tap login.
 */
package com.meituan.android.grocery.gms.account.epassport.ui.login;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.meituan.android.grocery.gms.R;
import com.meituan.epassport.base.BaseFragment;
import com.meituan.epassport.base.constants.CountryCodes;
import com.meituan.epassport.base.login.MobileLoginPresenter;
import com.meituan.epassport.base.theme.ThemeManager;
import com.meituan.epassport.base.ui.CountdownButton;
import com.meituan.epassport.base.ui.DropDownFactory;
import com.meituan.epassport.base.utils.ActivityUtils;
import com.meituan.epassport.base.utils.StringUtils;
import com.meituan.epassport.base.widgets.EPassportFormEditText;
import com.meituan.epassport.base.widgets.dropdown.EPassportDropDown;
import com.meituan.epassport.base.widgets.dropdown.DropDownItem;
import com.meituan.grocery.logistics.route.RouterHelper;

import java.util.concurrent.TimeUnit;

public class GmsMobileLoginFragment extends BaseFragment {

    /**
     * Starts as "SMS", becomes "VOICE" in requestVoiceCode and is set back to "SMS" in
     * onCaptchaClicked.
     */
    private String loginType = "SMS";

    private EPassportFormEditText mobileInput;

    private EPassportFormEditText smsCodeInput;

    private Button loginButton;

    private TextView voiceLoginView;

    /**
     * Set from outside via setPresenter; onCaptchaClicked and requestVoiceCode skip their requests
     * while it is null, but doLogin calls it without a check.
     */
    private MobileLoginPresenter presenter;

    private EPassportDropDown countryCodeDropDown;

    private CountdownButton captchaButton;

    /**
     * Numeric dialling code sent with every code request and login; initCountryCode sets it to 86,
     * and each DropDownItem chosen in the drop-down replaces it with that item's value.
     */
    private int countryCode;

    private TextView privacyText;

    private TextView privacyErrorView;

    private CheckBox privacyCheckBox;

    public void setPresenter(MobileLoginPresenter presenter) {

        this.presenter = presenter;

    }

    public static GmsMobileLoginFragment newInstance() {

        return new GmsMobileLoginFragment();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.gms_fragment_mobile_login, container, false);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        mobileInput = (EPassportFormEditText) view.findViewById(R.id.ep_input_mobile);
        smsCodeInput = (EPassportFormEditText) view.findViewById(R.id.ep_input_smscode);
        loginButton = (Button) view.findViewById(R.id.mobile_login_btn);
        voiceLoginView = (TextView) view.findViewById(R.id.tv_voice_login);

        privacyCheckBox = (CheckBox) view.findViewById(R.id.cb_privacy_check);
        privacyText = (TextView) view.findViewById(R.id.tv_privacy_check_text);
        privacyErrorView = (TextView) view.findViewById(R.id.tv_privacy_error_msg);
        // The button background comes from the shared theme manager rather than from the layout.
        loginButton.setBackgroundResource(ThemeManager.INSTANCE.getLoginButtonBackground());
        // initCountryCode and initCaptcha attach their widgets to the input fields looked up
        // above, so they must run after the findViewById calls; each returns early if its field is
        // missing.
        initCountryCode();
        initCaptcha();
        // throttleFirst passes the first click and drops further clicks for one second, so a quick
        // double tap sends one login or one voice-code request.
        RxView.clicks(loginButton).throttleFirst(1L, TimeUnit.SECONDS).subscribe(aVoid -> onLoginClicked(aVoid));
        RxView.clicks(voiceLoginView).throttleFirst(1L, TimeUnit.SECONDS).subscribe(aVoid -> onVoiceLoginClicked(aVoid));

        // The agreement sentence is built from three pieces whose lengths give the span bounds:
        // the first link starts right after agreeText and covers button1Text, and the second
        // starts where the first ends and covers button2Text.
        String agreeText = "\u6211\u5df2\u9605\u8bfb\u5e76\u540c\u610f ";
        String button1Text = "\u300a\u8f6f\u4ef6\u4f7f\u7528\u534f\u8bae\u300b";
        String button2Text = "\u300a\u9690\u79c1\u653f\u7b56\u300b";
        String privacy = agreeText + button1Text + button2Text;
        SpannableStringBuilder privacySpan = new SpannableStringBuilder(privacy);
        ClickableSpan privacy1Span = createLinkSpan("http://portal.example/yx/grid/deal.html", "#FF5E24");
        privacySpan.setSpan(privacy1Span, agreeText.length(), agreeText.length() + button1Text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan privacy2Span = createLinkSpan("http://portal.example/yx/grid/privacy.html", "#FF5E24");
        privacySpan.setSpan(privacy2Span, agreeText.length() + button1Text.length(), agreeText.length() + button1Text.length() + button2Text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpans would render but never receive taps.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyText.setText(privacySpan);
        // Checking the box hides the error shown by doLogin; unchecking does nothing here, so the
        // error only returns on the next login attempt.
        privacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked && privacyErrorView != null) {
                    privacyErrorView.setVisibility(View.GONE);
                }
            }
        });

    }

    private void onLoginClicked(Void v) {

        doLogin();

    }

    private void onVoiceLoginClicked(Void v) {

        requestVoiceCode();

    }

    private void initCountryCode() {

        if (mobileInput == null) {

            return;

        }

        // 86 is used until the user picks another entry; the drop-down's visible label starts from
        // a string resource, not from this value.
        countryCode = 86;
        countryCodeDropDown = DropDownFactory.createDropDown(getActivity(), CountryCodes.COUNTRY_CODE_LIST, getString(R.string.epassport_phone_inter_code_default), o -> onCountryCodeSelected(o));

        // If the factory returns null, the number field gets no picker and countryCode stays 86.
        if (countryCodeDropDown != null) {

            mobileInput.addLeftView(countryCodeDropDown);

        }

    }

    /**
     * Selections that are not a DropDownItem are ignored, leaving both the label and countryCode
     * unchanged.
     */
    private void onCountryCodeSelected(Object selection) {

        if (selection instanceof DropDownItem) {

            DropDownItem dropDownItem = (DropDownItem) selection;

            countryCodeDropDown.setText(dropDownItem.getLabel());
            countryCode = dropDownItem.getValue();

        }

    }

    private void initCaptcha() {

        if (smsCodeInput == null) {

            return;

        }

        // The countdown button is created in code and added to the right of the code field,
        // vertically centred; its click requests an SMS code and its completion callback stops the
        // countdown.
        captchaButton = new CountdownButton(this.getContext());

        LinearLayout.LayoutParams captchaButtonLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        captchaButtonLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        captchaButton.setLayoutParams(captchaButtonLayoutParams);
        captchaButton.setTextColor(ContextCompat.getColorStateList(this.getContext(), R.color.epassport_sign_up_color_get_captcha));
        captchaButton.setTextSize(14);
        captchaButton.setBackgroundColor(ContextCompat.getColor(this.getContext(), R.color.epassport_color_transparent));
        captchaButton.setText(this.getString(R.string.epassport_retrieve_code));
        captchaButton.setNeedThemeColor(true);
        captchaButton.setOnClickListener(view -> onCaptchaClicked(view));
        captchaButton.setCompletionListener(() -> onCountdownFinished());
        smsCodeInput.addRightView(captchaButton);

    }

    private void onCaptchaClicked(View view) {

        if (presenter == null) {

            return;

        }

        // An empty number, after removing spaces, gets an error on the field from validateField
        // plus a toast, and no request is sent.
        if (!validateField(mobileInput, true)) {

            showToast(R.string.epassport_mobile_can_not_be_null);

            return;

        }

        // Spaces are stripped, so a number typed as "138 0000 0000" is sent as "13800000000".
        String mobile = mobileInput.getText().replace(" ", "");
        // Asking for an SMS code switches loginType back from VOICE, so the next login is sent as
        // SMS.
        loginType = "SMS";
        presenter.requestSmsCode(countryCode, mobile);

    }

    /**
     * Runs as the countdown button's completion listener set in initCaptcha.
     */
    private void onCountdownFinished() {

        captchaButton.stopCountdown();

    }

    /**
     * The returned span opens url through the router when tapped and does nothing if the host
     * activity is unusable; color must be a string Color.parseColor accepts, such as "#FF5E24".
     */
    private ClickableSpan createLinkSpan(final String url, final String color) {

        return new ClickableSpan() {
            @Override
            public void onClick(View view) {

                if (ActivityUtils.isActivityUnusable(getActivity())) {

                    return;

                }

                RouterHelper.openUrl(getActivity(), url);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overriding without calling super drops ClickableSpan's default underline and
                // link colour, so only this colour is applied.
                ds.setColor(Color.parseColor(color));
            }
        };

    }

    private void doLogin() {

        // Empty fields are reported before the agreement check, so the agreement error only
        // appears once both fields hold text.
        if (!validateInput()) {

            return;

        }

        if (!privacyCheckBox.isChecked()) {
            privacyErrorView.setVisibility(View.VISIBLE);
            return;
        }

        // Clears an agreement error left from an earlier attempt before sending.
        privacyErrorView.setVisibility(View.GONE);
        String mobile = mobileInput.getText().replace(" ", "");
        String smscode = smsCodeInput.getText().replace(" ", "");
        // loginType is the channel of the last code request, or "SMS" if none was made.
        presenter.login(countryCode, mobile, smscode, loginType);

    }

    /**
     * The number is checked first; if it is empty the method returns at once, so the code field is
     * not marked with an error in the same pass.
     */
    private boolean validateInput() {

        if (!validateField(mobileInput, true)) {

            showToast(R.string.epassport_login_phone_number_hint);
            return false;

        }

        if (!validateField(smsCodeInput, false)) {

            showToast(R.string.epassport_retrieve_code_hint);
            return false;

        }

        return true;

    }

    private void requestVoiceCode() {

        if (!validateField(mobileInput, true)) {

            showToast(R.string.epassport_mobile_can_not_be_null);
            return;

        }

        String mobile = mobileInput.getText().replace(" ", "");
        // loginType is set before the presenter check, so it becomes VOICE even when no presenter
        // is set and no request goes out.
        loginType = "VOICE";

        if (presenter != null) {

            presenter.requestVoiceCode(countryCode, mobile);

        }

    }

    /**
     * Returns true only when the field's text, with spaces removed, is non-empty; otherwise it
     * sets a phone or code message on the field and shows it, and a null field returns false with
     * no message.
     */
    private boolean validateField(EPassportFormEditText formEditText, boolean isPhone) {

        if (formEditText != null) {

            String input = formEditText.getText().replace(" ", "");

            if (!StringUtils.isEmpty(input)) {

                return true;

            }

            if (isPhone) {

                formEditText.setErrorMsg(formEditText.getContext().getString(
                        R.string.epassport_register_error_need_phone));

            } else {

                formEditText.setErrorMsg(formEditText.getContext().getString(
                        R.string.epassport_register_error_need_captcha));

            }

            formEditText.showError();

            return false;

        }

        return false;

    }

    /**
     * Does nothing until initCaptcha has built the button.
     */
    public void resetCountdown() {

        if (captchaButton != null) {

            captchaButton.resetCountdown();

        }

    }

    /**
     * Ignored until onViewCreated has looked up the button.
     */
    public void setLoginButtonText(String text) {

        if (loginButton == null) {

            return;

        }

        loginButton.setText(text);

    }

}
