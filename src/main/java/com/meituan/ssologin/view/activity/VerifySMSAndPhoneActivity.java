package com.meituan.ssologin.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;

/**
 * Login type 2 with the select-account switch on: the phone page. The phone's accounts are listed
 * by SelectAccountActivity, which signs in with the chosen one.
 */
public class VerifySMSAndPhoneActivity extends JTLoginActivity {

    public static void start(Activity activity, String phone, int requestCode) {
        Intent intent = new Intent(activity, VerifySMSAndPhoneActivity.class);
        intent.putExtra(KEY_ACCOUNT, phone);
        intent.putExtra(KEY_REQUEST_CODE, requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountEdit.setHint("手机号");
        accountEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        passwordEdit.setVisibility(android.view.View.GONE);
        loginBtn.setText("下一步");
    }

    @Override
    protected void login() {
        SelectAccountActivity.start(this, accountEdit.getText().toString(), "86", "");
    }

    /** The login finished on the account page: hand its result to the host. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra(KEY_LOGIN_RESULT)) {
            setResult(RESULT_OK, new Intent().putExtra(KEY_LOGIN_RESULT, intent.getStringExtra(KEY_LOGIN_RESULT)));
            finish();
        }
    }
}
