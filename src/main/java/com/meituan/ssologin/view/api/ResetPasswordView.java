/*
 * Callbacks a reset-password presenter uses to tell its screen about success, failure, an expired
 * verification or a needed degrade.
 */
package com.meituan.ssologin.view.api;

import com.meituan.ssologin.retrofit.IBaseView;

public interface ResetPasswordView extends IBaseView {
    void onResetPasswordSuccess();

    void onResetPasswordFailed(String failedMsg);

    /** The verification behind the reset expired. */
    void onCaptchaInvalid(String failedMsg);

    void needDegraded();
}
