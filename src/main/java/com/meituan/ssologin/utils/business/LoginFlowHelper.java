package com.meituan.ssologin.utils.business;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.meituan.ssologin.EnvironmentSelector;
import com.meituan.ssologin.entity.LoginResult;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.view.activity.VerifySMSAndPhoneActivity;

/**
 * Ends a login that went through the phone pages: the result goes back to the phone page, which
 * returns it to the host as extra "login_result".
 */
public final class LoginFlowHelper {

    private LoginFlowHelper() {
    }

    public static LoginResult convert(LoginResponse.Data data) {
        return new LoginResult(data.getSsoid(), EnvironmentSelector.environment.getClientId(), data.getAccount());
    }

    public static void finishLogin(Activity activity, LoginResult result) {
        Intent intent = new Intent(activity, VerifySMSAndPhoneActivity.class);
        intent.putExtra("login_result", new Gson().toJson(result));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }
}
