package com.meituan.ssologin.view.activity;

import android.app.Activity;
import android.content.Intent;

/**
 * Login type 2 when the select-account switch is off: the account + password page.
 */
public class VerifyAccountAndPhoneActivity extends JTLoginActivity {

    public static void start(Activity activity, String account, int requestCode) {
        Intent intent = new Intent(activity, VerifyAccountAndPhoneActivity.class);
        intent.putExtra(KEY_ACCOUNT, account);
        intent.putExtra(KEY_REQUEST_CODE, requestCode);
        activity.startActivityForResult(intent, requestCode);
    }
}
