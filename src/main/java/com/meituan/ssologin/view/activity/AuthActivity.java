/*
 * Adds only a starter. It fills the extras that JTLoginActivity reads and sets the type to
 * TYPE_AUTH, so the inherited onCreate shows the country code and phone above the login form.
 */
package com.meituan.ssologin.view.activity;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * The second-factor page of a phone login: it names the phone the check goes to.
 */
public class AuthActivity extends JTLoginActivity {

    public static void start(Activity activity, String account, ArrayList factorNames, String phone, String countryCode,
                             ArrayList authFactors) {
        Intent intent = new Intent(activity, AuthActivity.class);
        intent.putExtra(KEY_TYPE, TYPE_AUTH);
        intent.putExtra(KEY_ACCOUNT, account);
        intent.putExtra(KEY_MOBILE, phone);
        intent.putExtra(KEY_INTER_CODE, countryCode);
        intent.putStringArrayListExtra(KEY_AUTH_WAY, factorNames);
        intent.putExtra(KEY_FACTOR_LIST, authFactors);
        // The page is started without asking for a result, so no request code is set and login
        // passes 0.
        activity.startActivity(intent);
    }
}
