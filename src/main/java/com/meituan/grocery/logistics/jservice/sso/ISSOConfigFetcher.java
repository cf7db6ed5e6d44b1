/*
 * Supplies single sign-on settings: app id and secret, redirect URL, user id, phone and token,
 * listeners for two buttons, extra parameters, and defaulted auto-login (on), login type (SMS) and
 * login parameters (null).
 */
package com.meituan.grocery.logistics.jservice.sso;

import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

public interface ISSOConfigFetcher {

    String SSO_KEY = "sso-fetcher";

    String getAppId();

    String getAppSecret();

    String getRedirectUrl();

    String getUserId();

    String getPhone();

    String getToken();

    /**
     * 左侧按钮的回调
     *
     * @return 返回点击监听
     */
    View.OnClickListener getLeftButtonListener();

    /**
     * 右侧按钮的回调
     *
     * @return 返回点击监听
     */
    View.OnClickListener getRightButtonListener();

    default boolean isAutoLogin() {
        return true;
    }

    /**
     * @return 1 账号密码登录 2 手机号登录
     */
    default int getLoginType() {
        // The 1 and 2 in the comment above are PASSWORD_LOGIN and SMS_LOGIN in SSOLoginType.
        return SSOLoginType.SMS_LOGIN;
    }

    /**
     * 额外参数
     * @return 所需的额外参数键值对
     */
    Map<String, String> getExtraParams();

    default Map<String, String> getLoginParams() {
        return null;
    }

    /**
     * SOURCE retention keeps this annotation out of class files; here it only groups the two login
     * type values.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface SSOLoginType {

        int PASSWORD_LOGIN = 1;

        int SMS_LOGIN = 2;

    }

}
