// Stand-in for the EPassport SDK's sign-up presenter (outside code): the sign-up page's SMS and sign-up requests to
// the merchant server (EPassportLoginApi through McManager). A signed-up account is saved (EpassportSdk) before the
// page hears of it; server errors reach the page as ServerException.
package com.meituan.epassport.base.signup;

import com.meituan.epassport.base.EpassportSdk;
import com.meituan.epassport.base.network.EPassportLoginApi;
import com.meituan.epassport.base.network.McManager;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.rx.RxTransformer;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class SignUpPresenter {
    private final SignUpView view;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public SignUpPresenter(SignUpView view) {
        this.view = view;
    }

    private <T> void run(Observable<EPassportApiResponse<T>> request, Action1<T> onData, Action1<Throwable> onError) {
        subscriptions.add(RxTransformer.request(request, view::showLoading, view::hideLoading, onData, onError));
    }

    private static Map<String, String> form(int countryCode, String phone) {
        Map<String, String> form = new HashMap<>();
        form.put("interCode", String.valueOf(countryCode));
        form.put("mobile", phone);
        return form;
    }

    public void sendSmsCode(int countryCode, String phone) {
        Map<String, String> form = form(countryCode, phone);
        form.put("type", "SIGN_UP");
        run(McManager.getInstance().create(EPassportLoginApi.class).sendSmsCode(form),
                r -> view.onSendSmsSuccess(), view::onSendSmsFailure);
    }

    public void signUp(int countryCode, String phone, String captcha) {
        Map<String, String> form = form(countryCode, phone);
        form.put("code", captcha);
        run(McManager.getInstance().create(EPassportLoginApi.class).signUp(form), token -> {
            EpassportSdk.saveAccount(token);
            view.onSignUpSuccess(token);
        }, view::onSignUpFailure);
    }

    public void onPause() {
    }

    public void onDestroy() {
        subscriptions.clear();
    }
}
