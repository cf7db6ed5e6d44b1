/*
 * Presents a tabbed login screen: a ViewPager filled by GmsLoginPagerAdapter under a TabIndicator,
 * plus a register link. Page listeners set in initPages send password and mobile input to
 * loginPresenter, which onCreate builds with this fragment. The overridden d methods update
 * loading state, show toasts or dialogs, open the bind-phone screen or finish the host activity.
 * Mobile login stores loginType and loginAccount for the later result hooks, awaitingBind and
 * pendingToken hold back a token while the bind-phone screen is open, and loginFailed decides
 * whether page countdowns reset. onPause, onDestroy and onHiddenChanged forward to the presenter.
 */
package com.meituan.android.grocery.gms.account.epassport.ui.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.android.grocery.gms.R;
import com.meituan.android.grocery.gms.account.config.GmsAccountConfigCenter;
import com.meituan.android.grocery.gms.account.epassport.ui.register.GmsRegisterActivity;
import com.meituan.epassport.base.BaseFragment;
import com.meituan.epassport.base.error.EpassportException;
import com.meituan.epassport.base.login.chooseaccount.EPassportChoseAccountFragment;
import com.meituan.epassport.base.login.d;
import com.meituan.epassport.base.login.e;
import com.meituan.epassport.base.login.MobileLoginPresenter;
import com.meituan.epassport.base.login.model.AccountInfoNew;
import com.meituan.epassport.base.login.model.MobileInfoNew;
import com.meituan.epassport.base.network.model.MobileSwitchResponse;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.plugins.EpassportPlugins;
import com.meituan.epassport.base.utils.ActivityUtils;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.base.EpassportSdk;
import com.jakewharton.rxbinding.view.RxView;
import com.meituan.epassport.manage.bindphone.EPassportBindPhoneActivity;

import java.util.concurrent.TimeUnit;

/**
 * Tabbed login screen that forwards page input to the presenter. On success or error, the hooks
 * from EpassportPlugins.getInstance() run first. The default toast, message or finish happens only when the hooks
 * return false.
 */
public class GmsLoginFragment extends BaseFragment implements d {

    /**
     * Request code passed to startActivityForResult for EPassportBindPhoneActivity and matched in
     * onActivityResult.
     */
    public static final int REQUEST_BIND_PHONE = 100;
    private final static String REMEMBER_PW_KEY = "remember_pw";
    private final static String SHOW_INTERCODE_KEY = "show_intercode";
    private TabIndicator tabIndicator;
    private ViewPager viewPager;
    private GmsLoginPagerAdapter pagerAdapter;
    private com.meituan.epassport.base.login.b loginPresenter;
    private TextView registerText;
    /**
     * Set just before the bind-phone screen opens; cleared when a token is held in
     * a(TokenBaseModel) or when the bind-phone result comes back.
     */
    private boolean awaitingBind;
    /**
     * Token held back while awaitingBind is true; onActivityResult passes it to the login hooks.
     */
    private TokenBaseModel pendingToken;
    private String loginAccount;
    /**
     * Holds the countryId from mobileLogin, not a separate type. Like loginAccount it is set only
     * there, so a password login sends the last mobile values, or 0 and null if there were none.
     */
    private int loginType;
    /**
     * False after an SMS code request and true after a voice code request; a() resets page
     * countdowns only while it is false.
     */
    private boolean loginFailed = false;

    public static GmsLoginFragment newInstance(boolean showInterCode, boolean rememberPw) {
        GmsLoginFragment fragment = new GmsLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(REMEMBER_PW_KEY, rememberPw);
        bundle.putBoolean(SHOW_INTERCODE_KEY, showInterCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before the view exists, so the listeners wired in initPages always find it
        // non-null.
        loginPresenter = new com.meituan.epassport.base.login.b(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gms_login, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initPages(view);
    }

    private void initPages(View view) {
        // The child fragment manager keeps the pages owned by this fragment rather than by the
        // activity.
        pagerAdapter = new GmsLoginPagerAdapter(getChildFragmentManager());
        pagerAdapter.setAccountLoginListener(new e() {
            @Override
            public void onLoginClick(String account, String password, boolean rememberPw, int interCode) {
                passwordLogin(account, password, rememberPw, interCode);
            }
        });
        pagerAdapter.setMobileLoginListener(new MobileLoginPresenter() {
            @Override
            public void requestSmsCode(int countryId, String mobile) {
                // Set before the presenter call, so any later a() sees the current request kind.
                loginFailed = false;
                loginPresenter.a(countryId, mobile);
            }

            @Override
            public void login(int countryId, String mobile, String principalId, String code) {
                // principalId and code land in mobileLogin's parameters named code and ticket, in
                // that order.
                mobileLogin(countryId, mobile, principalId, code);
            }

            @Override
            public void requestVoiceCode(int countryId, String mobile) {
                loginFailed = true;
                loginPresenter.b(countryId, mobile);
            }
        });
        viewPager = (ViewPager) view.findViewById(R.id.login_view_pager);
        viewPager.setAdapter(pagerAdapter);
        tabIndicator = (TabIndicator) view.findViewById(R.id.title_ti);
        tabIndicator.setViewPager(viewPager);
        initRegisterText(view);
    }

    private void initRegisterText(View view) {
        registerText = (TextView) view.findViewById(R.id.register_tv);

        // When register is disabled the text is hidden but keeps its space, and no click
        // subscription is made.
        if (GmsAccountConfigCenter.isEpassportRegisterDisabled()) {
            registerText.setVisibility(View.INVISIBLE);
            registerText.setClickable(false);
        } else {
            // Colors the last four characters with register_yellow and the rest with
            // register_gray: an 8-char text gives 0 to 4 gray and 4 to 8 yellow. The string must
            // have at least four characters, or setSpan throws.
            int secondLine = getString(R.string.register_button_text).length();
            SpannableStringBuilder spanText = new SpannableStringBuilder(getString(R.string.register_button_text));
            ForegroundColorSpan blackColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.register_gray));
            ForegroundColorSpan redColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.register_yellow));
            spanText.setSpan(blackColorSpan, 0, secondLine - 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spanText.setSpan(redColorSpan, secondLine - 4, secondLine, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            registerText.setText(spanText);
            // Only the first click in each one-second window reaches handleRegisterClick.
            RxView.clicks(registerText)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(this::onRegisterClicked);
        }
    }

    private void onRegisterClicked(Void unused) {
        handleRegisterClick();
    }

    @Override
    public void a(@StringRes int res) {
        ToastUtils.show(getContext(), getString(res));
    }

    private void handleRegisterClick() {
        if (ActivityUtils.isActivityUnusable(getActivity())) {
            return;
        }

        // The plugin gets the first chance; openSignUp runs only when handleRegisterClick returns
        // false.
        if (!EpassportPlugins.getInstance().handleRegisterClick(getActivity())) {
            EpassportSdk.openSignUp(getContext());
        }
    }

    private void passwordLogin(String account, String password, boolean rememberPw, int interCode) {
        // Password login leaves loginType and loginAccount untouched.
        loginPresenter.a(account, password, rememberPw, interCode);
    }

    private void mobileLogin(int countryId, String mobile, String code, String ticket) {
        loginType = countryId;
        loginAccount = mobile;
        loginPresenter.a(countryId, mobile, code, ticket);
    }

    @Override
    public void a() {
        if (ActivityUtils.isActivityUnusable(getActivity())) {
            return;
        }

        // The default toast shows only when onSendSmsSuccess returns false; the countdown reset
        // below does not depend on the hook.
        boolean proceedSuper = !EpassportPlugins.getInstance().onSendSmsSuccess(getActivity());
        if (proceedSuper) {
            a(R.string.epassport_login_send_sms_success);
        }

        if (!loginFailed) {
            refreshMobileLoginFragments();
        }
    }

    private void refreshMobileLoginFragments() {
        // With no adapter or no fragment list there is nothing to reset; only
        // GmsMobileLoginFragment pages are touched.
        if (pagerAdapter == null || pagerAdapter.getFragments() == null) {
            return;
        }

        for (Fragment fragment : pagerAdapter.getFragments()) {
            if (fragment instanceof GmsMobileLoginFragment) {
                ((GmsMobileLoginFragment) fragment).resetCountdown();
            }
        }
    }

    @Override
    public void a(Throwable e) {
        if (ActivityUtils.isActivityUnusable(getActivity())) {
            return;
        }

        // ex may be null, so the toast needs a non-null ex with isShow() true, on top of
        // handleLoginFailure returning false.
        EpassportException ex = com.meituan.epassport.base.error.a.a().b(e);
        boolean proceedSuper = !EpassportPlugins.getInstance().handleLoginFailure(getActivity(), ex);

        if (proceedSuper && ex != null && ex.isShow()) {
            showToast(ex.getShowMessage());
        }
    }

    @Override
    public void a(TokenBaseModel tmpToken) {
        if (ActivityUtils.isActivityUnusable(getActivity())) {
            return;
        }

        // While the bind-phone screen is open the token is stored instead of finishing, and the
        // flag drops so a second token takes the normal path.
        if (awaitingBind) {
            pendingToken = tmpToken;
            awaitingBind = false;
            return;
        }

        String successMessage = getString(R.string.epassport_login_success);
        // The && short-circuits: handleLoginSuccess runs only when handleLoginResult returns
        // false, and the toast and finish run only when both return false.
        boolean proceedSuper = !EpassportPlugins.getInstance().handleLoginResult(P_(), tmpToken, loginType, loginAccount)
                && !EpassportPlugins.getInstance().handleLoginSuccess(P_(), tmpToken);
        if (proceedSuper) {
            if (!TextUtils.isEmpty(successMessage)) {
                showToast(successMessage);
            }

            getActivity().finish();
        }
    }

    @Override
    public void a(MobileInfoNew authInfo, MobileSwitchResponse mobileSwitchInfo, boolean serverPermission, String token) {
        // Both callbacks return true whatever the hooks do; the success branch does nothing when
        // getActivity() is not a FragmentActivity, which includes a null activity after detach.
        EPassportChoseAccountFragment.a(getChildFragmentManager(), null, authInfo, mobileSwitchInfo, serverPermission, token, new com.meituan.epassport.base.login.a() {

            @Override
            public boolean a(MobileSwitchResponse response) {
                if (getActivity() instanceof FragmentActivity) {
                    boolean proceedSuper = !EpassportPlugins.getInstance().handleLoginResult(P_(), response, loginType, loginAccount)
                            && !EpassportPlugins.getInstance().handleLoginSuccess(P_(), response);
                    if (proceedSuper) {
                        GmsLoginFragment.this.a(R.string.epassport_login_success);
                        getActivity().finish();
                    }
                }
                return true;
            }

            @Override
            public boolean a(Throwable e) {
                EpassportException ex = com.meituan.epassport.base.error.a.a().b(e);
                // This path uses handleRequestFailure, not handleLoginFailure, with the same
                // non-null and isShow() checks before toasting.
                boolean proceedSuper = !EpassportPlugins.getInstance().handleRequestFailure(P_(), ex);

                if (proceedSuper && ex != null && ex.isShow()) {
                    showToast(ex.getShowMessage());
                }
                return true;
            }
        });
    }

    @Override
    public void a(AccountInfoNew accountInfo, String ticket) {
        if (ActivityUtils.isActivityUnusable(getActivity())) {
            return;
        }

        // Set before launching, so a token arriving while the bind-phone screen is open is held
        // rather than finishing the host.
        awaitingBind = true;
        Intent intent = new Intent(getContext(), EPassportBindPhoneActivity.class);
        intent.putExtra("INTENT_KEY_ACCOUNT_INFO", accountInfo);
        intent.putExtra("INTENT_KEY_ACCOUNT_TOKEN", ticket);
        startActivityForResult(intent, REQUEST_BIND_PHONE);
    }

    private void finishIfLoggedIn() {
        if (!ActivityUtils.isActivityUnusable(getActivity())) {
            getActivity().finish();
        }
    }

    @Override
    public void b(Throwable e) {
        if (ActivityUtils.isActivityUnusable(getActivity())) {
            return;
        }

        EpassportException ex = com.meituan.epassport.base.error.a.a().b(e);
        // Same flow as a(Throwable), but routed through handleRequestFailure.
        boolean proceedSuper = !EpassportPlugins.getInstance().handleRequestFailure(getActivity(), ex);

        if (proceedSuper && ex != null && ex.isShow()) {
            showToast(ex.getShowMessage());
        }
    }

    @Override
    public void c(Throwable e) {}

    @Override
    public void a(String message) {
        if (ActivityUtils.isActivityUnusable(getActivity())) {
            return;
        }

        // In the default dialog the negative button opens GmsRegisterActivity through
        // goToRegister, while the positive one has no listener and only dismisses.
        boolean proceedSuper = !EpassportPlugins.getInstance().handleAccountNotExist(getActivity(), message);
        if (proceedSuper) {
            new AlertDialog.Builder(getContext()).setTitle("帐号不存在").setMessage(message)
                    .setNegativeButton("去注册", (dialogInterface, i) -> {
                        GmsLoginFragment.this.goToRegister(dialogInterface, i);
                    }).setPositiveButton("更换手机号", null).show();
        }
    }

    /**
     * Opens GmsRegisterActivity directly, without the plugin check or openSignUp that the register
     * link uses.
     */
    private void goToRegister(DialogInterface dialogInterface, int i) {
        if (ActivityUtils.isActivityUnusable(getActivity())) {
            return;
        }

        Intent intent = new Intent(getActivity(), GmsRegisterActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * Returns getActivity(), so it is null while detached, and the hooks receive that value as it
     * is.
     */
    @Override
    public FragmentActivity P_() {
        return getActivity();
    }

    @Override
    public void b() {
    }

    /**
     * I_() and e() set the loading state on and off, and only while the activity is usable.
     */
    @Override
    public void I_() {
        if (ActivityUtils.isActivityUnusable(getActivity())) {
            return;
        }

        setLoading(true);
    }

    @Override
    public void e() {
        if (ActivityUtils.isActivityUnusable(getActivity())) {
            return;
        }
        setLoading(false);
    }

    @Override
    public void onPause() {
        loginPresenter.a();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        loginPresenter.b();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        loginPresenter.a(hidden);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs for any resultCode: it clears awaitingBind, and only a held token with both hooks
        // returning false gives the success toast and finishes the host.
        if (requestCode == REQUEST_BIND_PHONE && P_() instanceof FragmentActivity) {
            awaitingBind = false;
            if (pendingToken != null && !EpassportPlugins.getInstance().handleLoginResult(P_(), pendingToken, loginType, loginAccount)
                    && !EpassportPlugins.getInstance().handleLoginSuccess(P_(), pendingToken)) {
                a(R.string.epassport_login_success);
                getActivity().finish();
            }
        }
    }
}
