/*
 * Checks the two typed passwords locally, then posts the reset to the SSO base url of the current
 * environment. The answer code is then mapped onto one ResetPasswordView callback. Input that is
 * empty or mismatched never reaches the network and fails at once with a fixed prompt.
 */
package com.meituan.ssologin.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.meituan.ssologin.EnvironmentSelector;
import com.meituan.ssologin.entity.request.ResetPasswordRequest;
import com.meituan.ssologin.entity.response.IamBaseResponse;
import com.meituan.ssologin.retrofit.KNetObserver;
import com.meituan.ssologin.retrofit.RetrofitManager;
import com.meituan.ssologin.retrofit.RxHelper;
import com.meituan.ssologin.utils.AppUtils;
import com.meituan.ssologin.view.api.ResetPasswordView;

import io.reactivex.disposables.Disposable;

/**
 * Sets a new password for an account (IAM reset). Answer codes: 0 done, 20101 the verification
 * behind the reset expired, 20034 degraded, others failed with the server's message.
 */
public class ResetPasswordPresenter {
    private final ResetPasswordView view;

    public ResetPasswordPresenter(ResetPasswordView view) {
        this.view = view;
    }

    /**
     * The account is passed through unchecked. Only the two password fields are validated before
     * the request is built.
     */
    public void resetPassword(Activity activity, String account, String password, String again) {
        // If either field is null or empty, the call fails with a prompt for the new password.
        // This happens before the comparison, so equals below never runs on a null password.
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(again)) {
            view.onResetPasswordFailed("请输入新密码");
            return;
        }
        // Comparison is exact, with no trimming, so "abc" and "abc " count as different and fail
        // here.
        if (!password.equals(again)) {
            view.onResetPasswordFailed("两次输入的密码不一致");
            return;
        }
        // The service is looked up by the environment's SSO base url at call time, and the device
        // info is read from the activity for this request.
        RetrofitManager.getInstance().getService(EnvironmentSelector.environment.getSsoBaseUrl())
                .resetPassword(new ResetPasswordRequest(account, password, AppUtils.getDeviceInfo(activity)))
                .compose(RxHelper.singleModeThread(view)).subscribe(new KNetObserver() {
                    // No start callback is sent, so the view gets no request-started notice for a
                    // reset.
                    @Override
                    public void onStart(Disposable d) {
                    }

                    @Override
                    public void onResult(Object o) {
                        // The cast assumes this endpoint's observable emits IamBaseResponse, and
                        // the code is then checked in the order 0, 20101, 20034.
                        IamBaseResponse response = (IamBaseResponse) o;
                        if (response.getCode() == 0) {
                            view.onResetPasswordSuccess();
                        } else if (response.getCode() == 20101) {
                            view.onCaptchaInvalid(response.getMsg());
                        } else if (response.getCode() == 20034) {
                            view.needDegraded();
                        } else {
                            view.onResetPasswordFailed(response.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(String errorString) {
                        // Network or parse errors reuse the same failure callback as a server
                        // rejection, with the error text in place of the server's msg.
                        view.onResetPasswordFailed(errorString);
                    }
                });
    }
}
