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
        startActivity(new Intent().setClassName(this, "com.meituan.ssologin.view.activity.SelectAccountActivity")
                .putExtra("phone", accountEdit.getText().toString()).putExtra("countryCode", "86"));
    }
}
