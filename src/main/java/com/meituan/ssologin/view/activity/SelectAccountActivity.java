/*
 * Lists the accounts tied to a phone number and country code, using a ticket passed in the launch
 * intent, and logs in with the one the user picks. onCreate reads the three extras, builds the
 * views and presenters, then asks SelectAccountPresenter for the list while a loading dialog
 * shows. onAccountsLoaded fills the adapter, and onAccountsFailed shows an empty layout whose
 * reload button retries. A tapped account on the sso channel or without a URL logs in natively;
 * otherwise a web page opens, and a token it returns logs in through onActivityResult. The
 * presenter then reports success, a second-factor requirement, a required password change or a
 * locked account. selectedAccount carries the natively picked account into those callbacks.
 */
package com.meituan.ssologin.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.meituan.ssologin.R;
import com.meituan.ssologin.SsoManager;
import com.meituan.ssologin.entity.AuthFactor;
import com.meituan.ssologin.entity.SelectAccountInfo;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.entity.response.SelectAccountListResponse;
import com.meituan.ssologin.presenter.SelectAccountPresenter;
import com.meituan.ssologin.utils.AppUtils;
import com.meituan.ssologin.utils.LoadingHelper;
import com.meituan.ssologin.utils.PrefsManager;
import com.meituan.ssologin.utils.SafeClickListener;
import com.meituan.ssologin.utils.business.BusinessNavigator;
import com.meituan.ssologin.utils.business.LoginFlowHelper;
import com.meituan.ssologin.view.adapter.AccountListAdapter;
import com.meituan.ssologin.view.api.SelectAccountView;
import com.meituan.ssologin.view.widget.OnAccountClickListener;

import java.util.ArrayList;
import java.util.List;

public class SelectAccountActivity extends BaseActivity implements SelectAccountView {
    public static final String PHONE_EXTRA_KEY = "phone";
    public static final String COUNTRY_CODE_EXTRA_KEY = "countryCode";
    public static final String MORE_ACCOUNT_TICKET_EXTRA_KEY = "moreAccountTicket";

    /**
     * These three come from the intent and are reused by every load, retry and native login.
     */
    private String phone;
    private String countryCode;
    private String moreAccountTicket;
    private TextView desText;
    private TextView backBtn;
    private TextView titleText;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private LoadingHelper loadingHelper;
    private AccountListAdapter accountListAdapter;
    // 用户选择了的账号
    private String selectedAccount;
    private ConstraintLayout emptyLayout;
    private TextView reloadBtn;

    private SelectAccountPresenter presenter;
    private SecondFactorPresenter secondFactorPresenter;

    /**
     * Puts the phone, country code and ticket under the keys onCreate reads back.
     * FLAG_ACTIVITY_NEW_TASK is set on the intent.
     */
    public static void start(Activity activity, String phone, String countryCode, String moreAccountTicket) {
        Intent intent = new Intent(activity, SelectAccountActivity.class);
        intent.putExtra(PHONE_EXTRA_KEY, phone);
        intent.putExtra(COUNTRY_CODE_EXTRA_KEY, countryCode);
        intent.putExtra(MORE_ACCOUNT_TICKET_EXTRA_KEY, moreAccountTicket);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_account);
        phone = getIntent().getStringExtra(PHONE_EXTRA_KEY);
        countryCode = getIntent().getStringExtra(COUNTRY_CODE_EXTRA_KEY);
        moreAccountTicket = getIntent().getStringExtra(MORE_ACCOUNT_TICKET_EXTRA_KEY);
        // initViews runs before the presenter exists, which is why the reload click checks
        // presenter for null.
        initViews();
        secondFactorPresenter = new SecondFactorPresenter(this);
        loadingHelper = new LoadingHelper(this);
        presenter = new SelectAccountPresenter(this);
        // The load starts before the loading dialog is shown; both result callbacks dismiss it.
        presenter.loadAccounts(this, moreAccountTicket, countryCode, phone);
        loadingHelper.show(getResources().getString(R.string.loading));
    }

    private void initViews() {
        emptyLayout = findViewById(R.id.mEmptyLayout);
        reloadBtn = findViewById(R.id.mReloadBtn);

        reloadBtn.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View view) {
                // Retry shows the loading dialog again and hides the empty layout before reloading
                // with the same extras.
                loadingHelper.show(getResources().getString(R.string.loading));
                emptyLayout.setVisibility(View.GONE);
                if (presenter != null) {
                    presenter.loadAccounts(SelectAccountActivity.this, moreAccountTicket, countryCode, phone);
                }

            }
        });


        refreshLayout = findViewById(R.id.mRefreshLayout);
        // Pull-to-refresh is turned off; reloading happens only through the reload button.
        refreshLayout.setEnabled(false);
        desText = findViewById(R.id.mDes);
        // Country code and phone fill the description template in that order.
        String desc = String.format(getResources().getString(R.string.select_account_des), countryCode, phone);
        desText.setText(desc);
        titleText = findViewById(R.id.mTitleText);
        titleText.setText("选择账号");
        backBtn = findViewById(R.id.mBackBtn);
        backBtn.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View view) {
                finish();
            }
        });
        refreshLayout = findViewById(R.id.mRefreshLayout);
        recyclerView = findViewById(R.id.mRecyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        accountListAdapter = new AccountListAdapter();
        recyclerView.setAdapter(accountListAdapter);
        accountListAdapter.setOnAccountClickListener(new OnAccountClickListener() {
            @Override
            public void onItemClick(View view, SelectAccountInfo accountInfo, int position) {
                // A null item is ignored, so nothing is logged or started.
                if (accountInfo == null) {
                    return;
                }
                AppUtils.log(SelectAccountActivity.this, "onItemClick loginChannel : " + accountInfo.getLoginChannel() + ", url : " + accountInfo.getUrl());
                // loginChannel为sso情况默认进sso流程，否则根据url是否为空进行h5页面跳转或原生流程
                if ("sso".equals(accountInfo.getLoginChannel()) || TextUtils.isEmpty(accountInfo.getUrl())) {
                    selectedAccount = accountInfo.getAccount();
                    AppUtils.log(SelectAccountActivity.this, "onItemClick mSelectMis : " + selectedAccount + ", mCountryCode : " + countryCode + ", mPhoneNumber : " + phone);
                    presenter.loginWithAccount(accountInfo.getAccount(), countryCode, phone, moreAccountTicket, AppUtils.getDeviceInfo(SelectAccountActivity.this));
                } else {
                    CommonWebViewActivity.start(SelectAccountActivity.this, accountInfo.getUrl());
                }
            }
        });



    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only results with CommonWebViewActivity.REQUEST_CODE, RESULT_OK and data, as
        // produced by openWebPage's startForResult. An empty or missing token does nothing.
        if (requestCode == CommonWebViewActivity.REQUEST_CODE && data != null && resultCode == RESULT_OK) {
            String token = data.getStringExtra("token");
            if (!TextUtils.isEmpty(token)) {
                presenter.loginWithToken(token, AppUtils.getDeviceInfo(this));
            }
        }
    }

    @Override
    public void needDegraded() {
        // 结束当前Activity,回到JTLoginActivity 切换到原来的登录页面
        Toast.makeText(this, R.string.degraded_info, Toast.LENGTH_SHORT).show();
        JTLoginActivity.start(this);
    }

    /**
     * The progress, network, server-error, request and binding callbacks from SelectAccountView do
     * nothing on this screen.
     */
    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void onNetworkReady() {

    }

    @Override
    public void onServerError(int errorCode, String errorMsg) {

    }

    @Override
    public void onRequestStarted() {

    }

    @Override
    public void onRequestMessage(String msg) {

    }

    @Override
    public void onAccountBound(@NonNull String captchaTicketNow) {

    }

    @Override
    public void onAccountLocked(@NonNull String content) {
        AppUtils.log(this, "图形验证码页面  账号已被锁定 " + content);
        SpannableString span = new SpannableString(content);
        // Colors the whole message, from index 0 to its length.
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_333333)), 0, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(span);
        // The positive button dismisses and calls the service hotline; the negative one only
        // dismisses.
        builder.setPositiveButton(getString(R.string.call_6000), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AppUtils.callServiceHotline(SelectAccountActivity.this);
            }
        });
        builder.setNegativeButton(getString(R.string.sso_ignore), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        builder.show();
    }

    @Override
    public void onSmsLoginSuccess(LoginResponse response) {
        AppUtils.log(this, "短信验证码登录成功");
        // 计时间隔重置
        PrefsManager.getInstance().putLong(SmsCaptchaCodeActivity.KEY_COUNTDOWN_TIME, 0L);
        AppUtils.notifyLoginSuccess(this);
        // finish() is inside the try, so if finishing the login throws, the exception is logged
        // and this screen stays open.
        try {
            LoginFlowHelper.finishLogin(this, LoginFlowHelper.convert(response.getData()));
            finish();
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    @Override
    public void openWebPage(String url) {
        CommonWebViewActivity.startForResult(this, url);
    }

    @Override
    public void onSmsLoginFailed(String errorMsg) {
        AppUtils.log(this, "短信验证码登录失败" + errorMsg);
        if (!TextUtils.isEmpty(errorMsg)) {
            Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSecondFactorRequired(List<String> factorNames, List<AuthFactor> authFactors) {
        AppUtils.log(this, "登录流程走完，但是需要二次认证");
        // The countdown is reset on both branches, before choosing where authentication happens.
        PrefsManager.getInstance().putLong(SmsCaptchaCodeActivity.KEY_COUNTDOWN_TIME, 0L);
        // 配置开启且收到认证因子时在当前页处理认证，否则进入认证页面
        if (SsoManager.getInstance().getConfig() != null && SsoManager.getInstance().getConfig().isAuthDialogEnabled() && authFactors != null && authFactors.size() > 0) {
            showProgress();
            secondFactorPresenter.startAuth(countryCode, phone, selectedAccount, authFactors);
            return;
        }
        // The raw casts need both lists to be ArrayList at runtime; another List type throws
        // ClassCastException, while null passes through.
        AuthActivity.start(this, selectedAccount, (ArrayList) factorNames, phone, countryCode, (ArrayList) authFactors);
    }

    @Override
    public void onPasswordHint(String hint) {

    }

    @Override
    public void onChangePasswordRequired(String title) {
        // Confirming opens the password page for selectedAccount; cancelling does nothing.
        loadingHelper.showDialog(title, new LoadingHelper.DialogCallback() {
            @Override
            public void onConfirm() {
                BusinessNavigator.openPasswordPage(SelectAccountActivity.this, selectedAccount, 2, null);
            }

            @Override
            public void onCancel() {
            }
        }, "取消", "修改密码");
    }

    @Override
    public void onAccountsLoaded(SelectAccountListResponse response) {
        // Results that arrive after the activity starts finishing are dropped, so views are not
        // updated during teardown.
        if (isFinishing()) {
            return;
        }
        loadingHelper.dismiss();
        emptyLayout.setVisibility(View.GONE);
        if (accountListAdapter != null) {
            // The response data goes straight to the adapter, and refresh redraws the list.
            accountListAdapter.setAccounts(response.getData());
            accountListAdapter.refresh();
        }
    }

    @Override
    public void onAccountsFailed(String errorMsg) {
        if (isFinishing()) {
            return;
        }
        // These checks guard against fields that are not yet set when the callback arrives. The
        // error message is not shown; only the empty layout with its reload button appears.
        if (loadingHelper != null) {
            loadingHelper.dismiss();
        }
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }
}
