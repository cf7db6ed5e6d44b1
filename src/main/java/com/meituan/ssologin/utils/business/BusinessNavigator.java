package com.meituan.ssologin.utils.business;

import android.app.Activity;
import android.content.Intent;

import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.view.activity.ResetPasswordActivity;

/**
 * Opens the password page for an account: mode 0 forgotten password, 1 and 2 a change the server
 * asks for.
 */
public final class BusinessNavigator {

    private BusinessNavigator() {
    }

    public static void openPasswordPage(Activity activity, String account, int mode, LoginResponse.Data data) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(activity, ResetPasswordActivity.class);
        intent.putExtra(ResetPasswordActivity.INTENT_KEY_ACCOUNT, account);
        intent.putExtra("intent_key_mode", mode);
        activity.startActivity(intent);
    }
}
