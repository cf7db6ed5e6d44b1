/*
 * Drives a phone-plus-SMS-code sign-up form and hands the work to a SignUpPresenter, which reports
 * back through the SignUpView methods. Typing in either field or toggling the agreement checkbox
 * re-runs updateButtonStates, which decides when the code button and the submit button are
 * enabled. A successful code request starts a 60-second CaptchaCountdown that drives the code
 * button's label and state. Each result is first offered to EpassportPlugins and then to the
 * RegisterCallback, and the fragment shows its own toast or opens login only when neither reports
 * it as handled. The dial code picked in the drop-down goes into every presenter call.
 */
package com.meituan.android.grocery.gms.account.epassport.ui.register;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.grocery.gms.R;
import com.meituan.epassport.base.BaseFragment;
import com.meituan.epassport.base.EpassportSdk;
import com.meituan.epassport.base.constants.CountryCodes;
import com.meituan.epassport.base.network.errorhandling.ServerException;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.plugins.EpassportPlugins;
import com.meituan.epassport.base.signup.SignUpPresenter;
import com.meituan.epassport.base.signup.SignUpView;
import com.meituan.epassport.base.utils.ActivityUtils;
import com.meituan.epassport.base.utils.DensityUtils;
import com.meituan.epassport.base.utils.StringUtils;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.base.widgets.EPassportFormEditText;
import com.meituan.epassport.base.widgets.dropdown.DropDownItem;
import com.meituan.epassport.base.widgets.dropdown.EPassportDropDown;
import com.meituan.grocery.logistics.base.log.Logger;
import com.meituan.grocery.logistics.route.RouterHelper;

import java.lang.ref.WeakReference;
import java.util.List;

public class GmsRegisterFragment extends BaseFragment implements SignUpView, EPassportFormEditText.TextChangeListener {
    private static final String TAG = "GmsRegisterFragment";

    /**
     * Created in onCreate with this fragment as its view, so its send and sign-up results come
     * back through the onSendSms and onSignUp methods below.
     */
    private SignUpPresenter presenter;

    private EPassportFormEditText phoneInput;
    private EPassportFormEditText captchaInput;
    private TextView captchaButton;
    private TextView submitButton;
    private TextView loginButton;
    /**
     * The running resend timer. It is replaced on every successful code send and cancelled in
     * onDestroy.
     */
    private CaptchaCountdown countdown;

    /**
     * Dial code sent with every request. It starts at 86 and changes only when a drop-down item is
     * picked.
     */
    private int countryCode = 86;

    /**
     * Starts with a default instance so the handlers can call it without a null check. setCallback
     * must not be given null for the same reason.
     */
    private RegisterCallback callback = new RegisterCallback();

    private CheckBox privacyCheckBox;
    private TextView privacyText;
    private TextView privacyErrorText;

    /**
     * Every argument is ignored and a plain fragment is returned, so the caller still has to call
     * setCallback.
     */
    public static GmsRegisterFragment newInstance(String registerKey, String method, String code, boolean showPrivacyItem) {
        return new GmsRegisterFragment();
    }

    public void setCallback(RegisterCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onViewCreated, so the presenter exists before any click listener
        // can use it.
        presenter = new SignUpPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gms_register, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        phoneInput = view.findViewById(R.id.user_register_phone);
        captchaInput = view.findViewById(R.id.user_register_captcha);
        submitButton = view.findViewById(R.id.user_register_button_submit);
        loginButton = view.findViewById(R.id.user_register_login);
        privacyCheckBox = view.findViewById(R.id.cb_privacy_check);
        privacyText = view.findViewById(R.id.tv_privacy_check_text);
        privacyErrorText = view.findViewById(R.id.tv_privacy_error_msg);

        loginButton.setText(Html.fromHtml(getString(R.string.epassport_sign_up_submit_login)));
        loginButton.setVisibility(View.VISIBLE);

        // The code button is built here and placed at the right of the code field. It starts
        // disabled and is enabled by updateButtonStates once the phone field has text.
        captchaButton = new TextView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        captchaButton.setLayoutParams(params);
        captchaButton.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.epassport_sign_up_color_get_captcha));
        captchaButton.setEnabled(false);
        captchaButton.setTextSize(14);
        captchaButton.setText(R.string.epassport_retrieve_code);
        captchaInput.addRightView(captchaButton);
        captchaButton.setOnClickListener(this::onRetrieveCodeClick);

        // The country drop-down sits at the left of the phone field. Picking an item updates
        // countryCode.
        phoneInput.addLeftView(createCountryDropDown());
        submitButton.setOnClickListener(this::onSubmitClick);
        loginButton.setOnClickListener(this::onLoginClick);
        // Both fields report to afterTextChanged, so any edit recomputes the button states.
        phoneInput.setTextChangeListener(this);
        captchaInput.setTextChangeListener(this);

        String registerText = "我已阅读并同意 《软件使用协议》《隐私政策》";
        SpannableStringBuilder spannableString = new SpannableStringBuilder(registerText);
        // Span bounds come from prefix lengths. The first prefix is 7 characters plus a space,
        // which gives 8. The first bracketed title has 8 characters, so the first link covers 8 to
        // 16, and the second, 6 characters long, covers 16 to 22.
        spannableString.setSpan(createLinkSpan("http://legal.example/grid/deal.html", "#FF5E24")
                , "我已阅读并同意 ".length(), "我已阅读并同意 《软件使用协议》".length()
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(createLinkSpan("http://legal.example/grid/privacy.html", "#FF5E24")
                , "我已阅读并同意 《软件使用协议》".length(), "我已阅读并同意 《软件使用协议》《隐私政策》".length()
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpans would never receive taps.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyText.setText(spannableString);
        privacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box hides the error. Unchecking it does not show the error again;
                // only submitRegister does that.
                if (isChecked && privacyErrorText != null) {
                    privacyErrorText.setVisibility(View.GONE);
                }
                updateButtonStates();
            }
        });

        // Lets the keyboard's Enter key submit the form straight from the code field.
        captchaInput.setOnKeyListener(this::onCaptchaKey);
    }

    private void onRetrieveCodeClick(View v) {
        requestSmsCode();
    }

    private void onSubmitClick(View v) {
        submitRegister();
    }

    private void onLoginClick(View v) {
        // Nothing happens if the activity is gone. Otherwise the plugin is asked first, then the
        // callback, and only if both decline does the SDK login screen open and this activity
        // finish.
        if (ActivityUtils.isActivityUnusable(getActivity())) {
            return;
        }
        if (EpassportPlugins.getInstance().handleLoginClick(getActivity())) {
            return;
        }

        if (callback.handleLoginClick()) {
            return;
        }

        EpassportSdk.openLogin(getContext());
        getFragmentActivity().finish();
    }

    private boolean onCaptchaKey(View v, int keyCode, KeyEvent event) {
        // Only the ENTER key-down is consumed. The matching key-up and every other key return
        // false, so the field still handles them normally.
        if (keyCode != KeyEvent.KEYCODE_ENTER || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        submitRegister();
        return true;
    }

    private ClickableSpan createLinkSpan(final String url, final String color) {
        return new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Ignores taps that arrive after the activity is no longer usable, so the router
                // is never handed a dead activity.
                if (ActivityUtils.isActivityUnusable(getActivity())) {
                    return;
                }
                RouterHelper.openUrl(getActivity(), url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overriding without calling super skips the default link styling, so only the
                // text color is set. The color must be a string Color.parseColor accepts, such as
                // "#FF5E24".
                ds.setColor(Color.parseColor(color));
            }
        };
    }

    private View createCountryDropDown() {
        List<DropDownItem> countryCodes = CountryCodes.COUNTRY_CODE_LIST;
        // Raw type, so the items come back as Object and onCountrySelected checks their type.
        EPassportDropDown countryDropDown = new EPassportDropDown<>(getFragmentActivity());
        countryDropDown.setData(countryCodes);
        countryDropDown.setText(getString(R.string.epassport_phone_inter_code_default));
        countryDropDown.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        // The arrow icon is drawn as a 12dp square, converted to pixels for setBounds.
        int iconSize = DensityUtils.dp2px(getContext(), 12);
        countryDropDown.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.epassport_dropdown_arrow);
        // If the drawable cannot be loaded, the drop-down is shown without an arrow.
        if (drawable != null) {
            drawable.setBounds(0, 0, iconSize, iconSize);
            countryDropDown.setCompoundDrawables(null, null, drawable, null);
        }

        int padding = DensityUtils.dp2px(getContext(), 5);
        countryDropDown.setPadding(padding, padding, padding, padding);

        countryDropDown.setOnClickListener(v -> toggleDropDown(countryDropDown, v));
        countryDropDown.setOnItemClickListener(item -> onCountrySelected(countryDropDown, item));
        return countryDropDown;
    }

    private static void toggleDropDown(EPassportDropDown countryDropDown, View view) {
        // A tap on a selected drop-down only clears the selection, and a tap on an unselected one
        // opens the list.
        if (view.isSelected()) {
            view.setSelected(false);
        } else {
            countryDropDown.showDropDown();
        }
    }

    private void onCountrySelected(EPassportDropDown dropDown, Object item) {
        // Items that are not DropDownItem are ignored and leave both the label and countryCode
        // unchanged.
        if (item instanceof DropDownItem) {
            DropDownItem codeItem = (DropDownItem) item;
            dropDown.setText(codeItem.getLabel());
            countryCode = codeItem.getValue();
        }
    }

    private void updateButtonStates() {
        // Submit needs both fields non-empty and the box checked. The code button depends only on
        // the phone field.
        if (phoneInput.isEmpty() || captchaInput.isEmpty() || !privacyCheckBox.isChecked()) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }

        if (phoneInput.isEmpty()) {
            captchaButton.setEnabled(false);
        } else {
            captchaButton.setEnabled(true);
        }
    }

    private void submitRegister() {
        // All three checks run even after one fails, so every error shows at once. isValid only
        // moves from true to false.
        boolean isValid = validatePhone(phoneInput);
        if (!privacyCheckBox.isChecked()) {
            privacyErrorText.setVisibility(View.VISIBLE);
            isValid = false;
        } else {
            privacyErrorText.setVisibility(View.GONE);
        }
        String captcha = captchaInput.getText();
        if (StringUtils.isEmpty(captcha)) {
            captchaInput.setErrorMsg(getString(R.string.epassport_register_error_need_captcha));
            captchaInput.showError();
            isValid = false;
        }
        if (!isValid) {
            ToastUtils.show(getContext(), getString(R.string.epassport_sign_up_info_error));
            return;
        }
        // Spaces are stripped before sending, so "138 0000 0000" becomes "13800000000".
        String phone = phoneInput.getText().replace(" ", "");
        // Disabled to block a second submit while the request runs. Only onSignUpFailure turns it
        // back on, so it stays disabled after a success.
        submitButton.setEnabled(false);
        presenter.signUp(countryCode, phone, captcha);
    }

    /**
     * Package-private. Returns false for a null field, or for text that is empty once spaces are
     * removed, so "   " fails and shows the need-phone error.
     */
    boolean validatePhone(EPassportFormEditText phoneFormEditText) {
        if (phoneFormEditText != null) {
            String requestPhoneNum = phoneFormEditText.getText().replace(" ", "");
            if (StringUtils.isEmpty(requestPhoneNum)) {
                phoneFormEditText.setErrorMsg(phoneFormEditText.getContext().getString(R.string.epassport_register_error_need_phone));
                phoneFormEditText.showError();
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    private void requestSmsCode() {
        // An empty number shows the field error and sends nothing.
        if (!validatePhone(this.phoneInput)) {
            return;
        }
        String phone = phoneInput.getText().replace(" ", "");
        // The result arrives through onSendSmsSuccess or onSendSmsFailure.
        presenter.sendSmsCode(countryCode, phone);
    }

    @Override
    public void onSendSmsSuccess() {
        if (ActivityUtils.isActivityUnusable(getActivity())) {
            return;
        }

        // The plugin is told before the toast and before the countdown starts.
        EpassportPlugins.getInstance().onSendSmsSuccess(getActivity());
        if (getContext() != null) {
            ToastUtils.show(getContext(), StringUtils.getString(R.string.epassport_sms_send_success));
        }

        // Cancels any earlier timer so two countdowns never write to the same button.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = new CaptchaCountdown(this);
        countdown.start();
    }

    @Override
    public void onSendSmsFailure(Throwable t) {
        if (ActivityUtils.isActivityUnusable(getActivity())) {
            return;
        }

        // The callback is asked only if the plugin did not handle the failure. A default toast
        // appears only when both decline, and the error is logged either way unless the activity
        // is unusable.
        if (!EpassportPlugins.getInstance().handleSendSmsFailure(getActivity(), t) && !callback.handleSendSmsFailure(t)) {
            if (t instanceof ServerException) {
                showToast(((ServerException) t).getErrorMsg());
            } else {
                showToast(R.string.retry_later);
            }
        }

        Logger.error(TAG, "send sms failed", t);
    }

    @Override
    public void onSignUpSuccess(TokenBaseModel account) {
        if (ActivityUtils.isActivityUnusable(getActivity())) {
            return;
        }

        String phone = phoneInput.getText().replace(" ", "");
        // Three handlers are tried in order: plugin result, plugin success, then callback. The
        // success toast appears only if none of them returns true.
        if (EpassportPlugins.getInstance().handleSignUpResult(getActivity(), account, countryCode, phone)) {
            return;
        }

        if (EpassportPlugins.getInstance().handleSignUpSuccess(getActivity(), account)) {
            return;
        }
        if (callback.handleSignUpSuccess(account)) {
            return;
        }
        ToastUtils.show(getContext(), getString(R.string.epassport_register_success));
    }

    @Override
    public void onSignUpFailure(Throwable t) {
        // Runs before the activity check, so the button is re-enabled on every failure.
        submitButton.setEnabled(true);
        if (ActivityUtils.isActivityUnusable(getActivity())) {
            return;
        }
        if (EpassportPlugins.getInstance().handleSignUpFailure(getActivity(), t) || callback.handleSignUpFailure(t)) {
            return;
        }
        if (t instanceof ServerException) {
            ServerException ex = (ServerException) t;
            // A ServerException with an empty message shows nothing at all.
            if (ex != null && !TextUtils.isEmpty(ex.getErrorMsg())) {
                ToastUtils.show(getContext(), ex.getErrorMsg());
            }
        } else {
            ToastUtils.show(getContext(), getString(R.string.epassport_register_failed));
        }
    }

    @Override
    public FragmentActivity getFragmentActivity() {
        return this.getActivity();
    }

    @Override
    public void showLoading() {
        setLoading(true);
    }

    @Override
    public void hideLoading() {
        setLoading(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The presenter is told about pause and destroy alongside the fragment's own lifecycle.
        presenter.onPause();
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled first so no tick can reach the button after the fragment is
        // destroyed.
        if (countdown != null) {
            countdown.cancel();
        }
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateButtonStates();
    }

    /**
     * Static, with only a WeakReference to the fragment, so a pending timer does not keep a
     * destroyed fragment reachable. It runs for 60 seconds and ticks once a second.
     */
    private static class CaptchaCountdown extends CountDownTimer {
        private static final long TOTAL_MILLIS = 60 * 1000L;
        private static final long INTERVAL_MILLIS = 1000L;

        private WeakReference<GmsRegisterFragment> fragmentRef;

        public CaptchaCountdown(GmsRegisterFragment fragment) {
            super(TOTAL_MILLIS, INTERVAL_MILLIS);
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onFinish() {
            // Once the fragment has been collected, finishing does nothing.
            if (fragmentRef == null) {
                return;
            }
            GmsRegisterFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            // Restores the resend label and the normal color list and enables the button, ending
            // the countdown's lock.
            fragment.captchaButton.setText(fragment.getString(R.string.epassport_sign_up_reget_mv));
            fragment.captchaButton.setTextColor(ContextCompat.getColorStateList(fragment.getContext(), R.color.epassport_sign_up_color_get_captcha));
            fragment.captchaButton.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (fragmentRef == null) {
                return;
            }
            GmsRegisterFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            // Each tick greys out and disables the button. The remaining seconds come from integer
            // division, so 45300 ms shows as 45.
            fragment.captchaButton.setTextColor(ContextCompat.getColor(fragment.getContext(), R.color.color_999999));
            fragment.captchaButton.setEnabled(false);
            fragment.captchaButton.setText(String.format(fragment.getString(R.string.epassport_sign_up_reget_mv_time),
                    millisUntilFinished / 1000L));
        }
    }
}
