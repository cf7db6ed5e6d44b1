/*
 * The start methods differ in type, result handling and extras, and onCreate reads those extras
 * back: the account prefills the form, and type TYPE_AUTH adds a tip line. The form is built in
 * code, and its button calls login, whose callback decides the outcome: success returns RESULT_OK,
 * a degrade returns RESULT_CANCELED, and a failure keeps the page open with the message. The
 * fields are protected, so subclasses such as AuthActivity reuse the same form.
 */
package com.meituan.ssologin.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meituan.ssologin.LoginCallback;
import com.meituan.ssologin.SsoManager;

import java.util.ArrayList;

/**
 * The SSO login page: account and password, signed in through SsoManager.loginWithPassword. A
 * successful login returns the result JSON as extra "login_result". In auth mode the page says
 * which phone the second factor goes to.
 */
public class JTLoginActivity extends Activity {
    /**
     * Callers read the login result JSON from the returned Intent under this key.
     */
    public static final String KEY_LOGIN_RESULT = "login_result";
    static final String KEY_TYPE = "key_type";
    static final String KEY_ACCOUNT = "key_account";
    static final String KEY_FROM = "key_from";
    static final String KEY_REQUEST_CODE = "key_request_code";
    static final String KEY_MOBILE = "key_mobile";
    static final String KEY_INTER_CODE = "key_inter_code";
    static final String KEY_AUTH_WAY = "key_auth_way";
    static final String KEY_FACTOR_LIST = "key_factor_list";
    /**
     * Type 3 means a second-factor check, and onCreate treats a missing type as 1.
     */
    static final int TYPE_AUTH = 3;

    protected EditText accountEdit;
    protected EditText passwordEdit;
    protected Button loginBtn;
    protected TextView tipView;

    public static void start(Activity activity, int type, String account, String from, int requestCode) {
        Intent intent = new Intent(activity, JTLoginActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_ACCOUNT, account);
        intent.putExtra(KEY_FROM, from);
        intent.putExtra(KEY_REQUEST_CODE, requestCode);
        // The request code is also stored as an extra so that login can pass it to SsoManager.
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Context context, String from, String account) {
        Intent intent = new Intent(context, JTLoginActivity.class);
        // This variant always uses type 1 and gives no result back to the caller.
        intent.putExtra(KEY_TYPE, 1);
        intent.putExtra(KEY_ACCOUNT, account);
        intent.putExtra(KEY_FROM, from);
        if (!(context instanceof Activity)) {
            // Starting an Activity from a Context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK; without it the start fails.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Context context) {
        // from and account are both empty, so the form starts blank.
        start(context, "", "");
    }

    public static void startAuth(Activity activity, String account, ArrayList<String> authWay, int requestCode,
                                 String mobile, String interCode, ArrayList<String> factorList) {
        // Unlike the other starters this one sets no from value, and its phone and country code
        // feed the tip line in onCreate.
        Intent intent = new Intent(activity, JTLoginActivity.class);
        intent.putExtra(KEY_TYPE, TYPE_AUTH);
        intent.putExtra(KEY_ACCOUNT, account);
        intent.putExtra(KEY_REQUEST_CODE, requestCode);
        intent.putExtra(KEY_MOBILE, mobile);
        intent.putExtra(KEY_INTER_CODE, interCode);
        intent.putStringArrayListExtra(KEY_AUTH_WAY, authWay);
        intent.putStringArrayListExtra(KEY_FACTOR_LIST, factorList);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        tipView = new TextView(this);
        accountEdit = new EditText(this);
        accountEdit.setHint("账号");
        // A missing account extra gives null, which leaves the field empty.
        accountEdit.setText(getIntent().getStringExtra(KEY_ACCOUNT));
        passwordEdit = new EditText(this);
        passwordEdit.setHint("密码");
        // The password variation masks the characters as they are typed.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        loginBtn = new Button(this);
        loginBtn.setText("登录");
        root.addView(tipView);
        root.addView(accountEdit);
        root.addView(passwordEdit);
        root.addView(loginBtn);
        setContentView(root);
        // Only auth mode shows the tip; in other modes tipView stays empty until a failure message
        // fills it.
        if (getIntent().getIntExtra(KEY_TYPE, 1) == TYPE_AUTH) {
            tipView.setText("需要进一步验证：" + getIntent().getStringExtra(KEY_INTER_CODE) + " "
                    + getIntent().getStringExtra(KEY_MOBILE));
        }
        loginBtn.setOnClickListener(v -> login());
    }

    protected void login() {
        SsoManager.getInstance().loginWithPassword(this, accountEdit.getText().toString(),
                passwordEdit.getText().toString(), getIntent().getIntExtra(KEY_REQUEST_CODE, 0), new LoginCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // The result string goes back unchanged under KEY_LOGIN_RESULT, and the
                        // page closes.
                        setResult(RESULT_OK, new Intent().putExtra(KEY_LOGIN_RESULT, result));
                        finish();
                    }

                    @Override
                    public void onFailure(String msg) {
                        // An empty message leaves the page silent, so the user can retry without
                        // any prompt.
                        if (!TextUtils.isEmpty(msg)) {
                            tipView.setText(msg);
                            Toast.makeText(JTLoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onDegrade() {
                        // A degrade closes the page with RESULT_CANCELED and no data, which the
                        // caller sees the same way as a Back press.
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                });
    }
}
