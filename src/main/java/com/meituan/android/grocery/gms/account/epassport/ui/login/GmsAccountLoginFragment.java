/*
 * Builds a password login form. The account field can show a history dropdown and an optional
 * country-code dropdown, and the form also has a remember-password row, a privacy checkbox with
 * two agreement links, and a forgot link. newInstance stores two flags in the arguments; onCreate
 * reads them and onViewCreated uses them to decide what to show. A login tap goes through
 * submitLogin, which needs the privacy box checked and both fields non-empty before it hands
 * account, password, remember state and interCode to loginListener. Picking a history entry fills
 * the account, and fillSavedPassword then fills the password and the remember box.
 */
package com.meituan.android.grocery.gms.account.epassport.ui.login;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.grocery.gms.R;
import com.meituan.epassport.base.BaseFragment;
import com.meituan.epassport.base.datastore.HistoryAccountInfo;
import com.meituan.epassport.base.login.e;
import com.meituan.epassport.base.constants.CountryCodes;
import com.meituan.epassport.base.plugins.EpassportPlugins;
import com.meituan.epassport.base.theme.ThemeManager;
import com.meituan.epassport.base.ui.DropDownFactory;
import com.meituan.epassport.base.utils.ActivityUtils;
import com.meituan.epassport.base.utils.DensityUtils;
import com.jakewharton.rxbinding.view.RxView;
import com.meituan.epassport.base.widgets.EPassportFormEditText;
import com.meituan.epassport.base.widgets.dropdown.EPassportDropDown;
import com.meituan.epassport.base.widgets.dropdown.DropDownItem;
import com.meituan.grocery.logistics.route.RouterHelper;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class GmsAccountLoginFragment extends BaseFragment {

    private static final String REMEMBER_PW_KEY = "remember_pw";
    private static final String SHOW_INTERCODE_KEY = "show_intercode";
    private EPassportFormEditText accountInput;
    private EPassportFormEditText passwordInput;
    private CheckBox rememberPwCheck;
    private LinearLayout rememberPwLayout;
    private Button loginButton;
    private TextView forgetText;
    private CheckBox privacyCheck;
    private TextView privacyText;
    private TextView privacyErrorView;
    private EPassportDropDown interCodeDropDown;
    /**
     * submitLogin dereferences this with no null check, so setLoginListener must run before the
     * login button can be tapped.
     */
    private e loginListener;
    /**
     * Copied from the arguments in onCreate; it stays false when there are no arguments, which
     * hides the remember row.
     */
    private boolean rememberPw;
    private boolean showInterCode;
    /**
     * Stays 0 unless setupInterCodeDropDown runs, which presets 86 and then takes each picked
     * item's value; submitLogin sends whatever is held at tap time.
     */
    private int interCode;

    public void setLoginListener(e listener) {
        loginListener = listener;
    }

    /**
     * Only puts the flags into the arguments bundle; no view is touched until onViewCreated reads
     * the fields that onCreate set from it.
     */
    public static GmsAccountLoginFragment newInstance(boolean showInterCode, boolean rememberPw) {
        GmsAccountLoginFragment fragment = new GmsAccountLoginFragment();
        Bundle args = new Bundle();
        args.putBoolean(REMEMBER_PW_KEY, rememberPw);
        args.putBoolean(SHOW_INTERCODE_KEY, showInterCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments both flags keep their false defaults, so neither the country-code
        // dropdown nor the remember row appears.
        if (args == null) {
            return;
        }

        rememberPw = args.getBoolean(REMEMBER_PW_KEY);
        showInterCode = args.getBoolean(SHOW_INTERCODE_KEY);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.gms_fragment_account_login, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        accountInput = (EPassportFormEditText) view.findViewById(R.id.pfet_input_account);
        passwordInput = (EPassportFormEditText) view.findViewById(R.id.pfet_input_password);
        rememberPwCheck = (CheckBox) view.findViewById(R.id.remember_pw);
        rememberPwLayout = (LinearLayout) view.findViewById(R.id.remember_pw_layout);
        loginButton = (Button) view.findViewById(R.id.account_login_btn);
        forgetText = (TextView) view.findViewById(R.id.forget_act_and_pwd);
        privacyCheck = (CheckBox) view.findViewById(R.id.cb_privacy_check);
        privacyText = (TextView) view.findViewById(R.id.tv_privacy_check_text);
        privacyErrorView = (TextView) view.findViewById(R.id.tv_privacy_error_msg);

        loginButton.setBackgroundResource(ThemeManager.INSTANCE.getLoginButtonBackground());
        // The field starts masked to match the toggle, which createPasswordToggle leaves
        // unchecked.
        passwordInput.addRightView(createPasswordToggle());
        passwordInput.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
        setupAccountHistory();

        // throttleFirst passes the first click and drops the rest for one second: taps at 0 ms,
        // 400 ms and 1200 ms give two submits, at 0 and 1200.
        RxView.clicks(loginButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(this::onLoginClicked);

        RxView.clicks(forgetText)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(this::onForgetClicked);

        // Runs after accountInput is bound, because setupInterCodeDropDown returns early while it
        // is null.
        if (showInterCode) {
            setupInterCodeDropDown();
        }

        if (rememberPw) {
            rememberPwLayout.setVisibility(View.VISIBLE);
        } else {
            rememberPwLayout.setVisibility(View.GONE);
        }

        // The spans cover the two bracketed titles. The prefix with its trailing space is 8 chars,
        // so the first link spans 8 to 16 and the second 16 to 22. Any change to the text must be
        // mirrored in these prefix strings.
        SpannableStringBuilder ssb = new SpannableStringBuilder("我已阅读并同意 《软件使用协议》《隐私政策》");
        int firstLinkStart = "我已阅读并同意 ".length();
        int firstLinkEnd = "我已阅读并同意 《软件使用协议》".length();
        int secondLinkStart = firstLinkEnd;
        int secondLinkEnd = "我已阅读并同意 《软件使用协议》《隐私政策》".length();
        ssb.setSpan(createLinkSpan("http://agreements.example/yx/grid/deal.html", "#FF5E24"), firstLinkStart, firstLinkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(createLinkSpan("http://agreements.example/yx/grid/privacy.html", "#FF5E24"), secondLinkStart, secondLinkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not deliver taps to the ClickableSpans.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyText.setText(ssb);

        privacyCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only hides the error; unchecking leaves it hidden until submitLogin shows it
                // again on the next tap.
                if (isChecked && privacyErrorView != null) {
                    privacyErrorView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void onLoginClicked(Void unused) {
        submitLogin();
    }

    private void onForgetClicked(Void unused) {
        showPluginDialog();
    }

    /**
     * Each span opens its url through RouterHelper unless the host activity is unusable, and
     * paints its text in color; Color.parseColor throws IllegalArgumentException for a string it
     * cannot parse.
     */
    private ClickableSpan createLinkSpan(final String url, final String color) {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Nothing opens when the host activity is unusable (finishing or destroyed).
                if (ActivityUtils.isActivityUnusable(getActivity())) {
                    return;
                }

                RouterHelper.openUrl(getActivity(), url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Only the color is set and super is not called, so the default link color and
                // underline are not applied.
                ds.setColor(Color.parseColor(color));
            }
        };
    }

    /**
     * Returns without adding anything when c.m() gives null or an empty list; otherwise the
     * strings become dropdown items whose selection goes to onAccountSelected.
     */
    private void setupAccountHistory() {
        List<String> histories = com.meituan.epassport.base.datastore.c.m();
        if (histories == null || histories.size() == 0) {
            return;
        }

        accountInput.addRightView(DropDownFactory.createDropDown(getActivity(), DropDownFactory.toItems(histories), null,
                this::onAccountSelected));
    }

    /**
     * Ignores anything that is not a DropDownItem; the label becomes the account text and also the
     * lookup key for fillSavedPassword.
     */
    private void onAccountSelected(Object account) {
        if (account instanceof DropDownItem) {
            String accountString = ((DropDownItem) account).getLabel();
            accountInput.setText(accountString);
            fillSavedPassword(accountString);
        }
    }

    private void setupInterCodeDropDown() {
        if (accountInput == null) {
            return;
        }

        // Preset before the dropdown exists, so a login without any pick still sends 86.
        interCode = 86;

        interCodeDropDown = DropDownFactory.createDropDown(getActivity(),
                CountryCodes.COUNTRY_CODE_LIST, getString(R.string.epassport_phone_inter_code_default),
                new EPassportDropDown.OnItemClickListener() {
                    @Override
                    public void onItemClick(Object data) {
                        if (data instanceof DropDownItem) {
                            DropDownItem item = (DropDownItem) data;
                            interCodeDropDown.setText(item.getLabel());
                            interCode = item.getValue();
                        }
                    }
                });

        // If createDropDown returns null no left view is added, but interCode still holds 86.
        if (interCodeDropDown != null) {
            accountInput.addLeftView(interCodeDropDown);
        }
    }

    /**
     * Builds a 24 dp square check box whose button drawable is transparent, so only the background
     * resource shows its state; checked means the password is shown as plain text.
     */
    private View createPasswordToggle() {
        CheckBox checkBox = new CheckBox(getContext());
        int size = DensityUtils.dp2px(getContext(), 24.0F);
        checkBox.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        checkBox.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        checkBox.setBackgroundResource(R.drawable.epassport_login_password_img_bg);
        checkBox.setOnCheckedChangeListener(this::togglePasswordVisible);
        checkBox.setChecked(false);
        return checkBox;
    }

    private void togglePasswordVisible(CompoundButton button, boolean isChecked) {
        if (passwordInput != null) {
            EditText editText = passwordInput.getEditText();
            if (editText != null) {
                if (isChecked) {
                    editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor back at the end of the text after the transformation is swapped.
                editText.setSelection(editText.length());
            }
        }
    }

    /**
     * All four values are read first, then privacy is checked before validation, so an unchecked
     * box shows only the privacy error and no empty-field toast. rememberPwCheck is read even when
     * its row is GONE.
     */
    private void submitLogin() {
        final String account = accountInput.getText();
        final String password = passwordInput.getText();
        final boolean rememberPw = rememberPwCheck.isChecked();
        final int interCode = this.interCode;

        if (!privacyCheck.isChecked()) {
            privacyErrorView.setVisibility(View.VISIBLE);
            return;
        }
        privacyErrorView.setVisibility(View.GONE);

        // Only input that passes validateInput reaches the listener; failing input has already
        // shown its toast.
        if (validateInput(account, password)) {
            loginListener.onLoginClick(account, password, rememberPw, interCode);
        }
    }

    /**
     * A null record or an empty saved password gives an empty field and an unchecked remember box;
     * a saved "abc" gives "abc" and a checked box.
     */
    private void fillSavedPassword(String account) {
        HistoryAccountInfo info = com.meituan.epassport.base.datastore.c.g(account);
        String savedPassword = "";

        if (info != null) {
            savedPassword = TextUtils.isEmpty(info.getPassword()) ? "" : info.getPassword();
        }

        passwordInput.setText(savedPassword);
        rememberPwCheck.setChecked(!TextUtils.isEmpty(savedPassword));
    }

    /**
     * The account is tested first, so with both fields empty only the username hint appears.
     */
    private boolean validateInput(String account, String password) {
        if (TextUtils.isEmpty(account)) {
            showToast(R.string.epassport_login_username_hint);
            return false;
        }

        if (TextUtils.isEmpty(password)) {
            showToast(R.string.epassport_login_password_hint);
            return false;
        }

        return true;
    }

    /**
     * Builds widget a in the BottomDialogs style with a callback whose a() and b() return the
     * plugin's handleFindAccount and handleFindPassword results for the current activity, then
     * calls dialog.a().
     */
    private void showPluginDialog() {
        com.meituan.epassport.base.widgets.a dialog = new com.meituan.epassport.base.widgets.a(getContext(), R.style.BottomDialogs);
        dialog.a(new com.meituan.epassport.base.widgets.a.a_2() {
            @Override
            public boolean a() {
                return EpassportPlugins.getInstance().handleFindAccount(getActivity());
            }

            @Override
            public boolean b() {
                return EpassportPlugins.getInstance().handleFindPassword(getActivity());
            }
        });
        dialog.a();
    }

    /**
     * Does nothing before onViewCreated has bound loginButton.
     */
    public void setLoginButtonText(String text) {
        if (loginButton == null) {
            return;
        }

        loginButton.setText(text);
    }
}
