// Stand-in for the EPassport SDK (outside code): the sign-up page as SignUpPresenter drives it.
package com.meituan.epassport.base.signup;

import android.support.v4.app.FragmentActivity;

import com.meituan.epassport.base.network.model.TokenBaseModel;

public interface SignUpView {
    void onSendSmsSuccess();

    void onSendSmsFailure(Throwable t);

    void onSignUpSuccess(TokenBaseModel account);

    void onSignUpFailure(Throwable t);

    FragmentActivity getFragmentActivity();

    void showLoading();

    void hideLoading();
}
