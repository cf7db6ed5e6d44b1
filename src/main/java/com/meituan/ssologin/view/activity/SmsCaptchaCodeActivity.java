package com.meituan.ssologin.view.activity;

/**
 * The SMS captcha page; its resend countdown is kept under KEY_COUNTDOWN_TIME, which a finished
 * login resets.
 */
public class SmsCaptchaCodeActivity extends BaseActivity {
    public static final String KEY_COUNTDOWN_TIME = "key_countdown_time";
}
