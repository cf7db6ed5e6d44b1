// Stand-in for the EPassport SDK's login presenter (outside code): the login page's requests to the merchant server
// (EPassportLoginApi through McManager). A login answer's account is saved (EpassportSdk, and the device's login
// history, with the password when it is to be remembered) before the page hears of it; a mobile without an
// account (server code 2001) is told to the page as a(message).
package com.meituan.epassport.base.login;

import com.meituan.epassport.base.EpassportSdk;
import com.meituan.epassport.base.datastore.c;
import com.meituan.epassport.base.network.EPassportLoginApi;
import com.meituan.epassport.base.network.McManager;
import com.meituan.epassport.base.network.errorhandling.ServerException;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.rx.RxTransformer;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class b {
    private static final int NO_ACCOUNT = 2001;
    private final d view;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public b(d view) {
        this.view = view;
    }

    private EPassportLoginApi api() {
        return McManager.getInstance().create(EPassportLoginApi.class);
    }

    private <T> void run(Observable<EPassportApiResponse<T>> request, Action1<T> onData, Action1<Throwable> onError) {
        subscriptions.add(RxTransformer.request(request, view::I_, view::e, onData, onError));
    }

    private static Map<String, String> mobileForm(int countryCode, String mobile) {
        Map<String, String> form = new HashMap<>();
        form.put("interCode", String.valueOf(countryCode));
        form.put("mobile", mobile);
        return form;
    }

    /** Sends a login SMS code to the mobile. */
    public void a(int countryCode, String mobile) {
        sendCode(countryCode, mobile, "SMS");
    }

    /** Sends a voice code to the mobile. */
    public void b(int countryCode, String mobile) {
        sendCode(countryCode, mobile, "VOICE");
    }

    private void sendCode(int countryCode, String mobile, String type) {
        Map<String, String> form = mobileForm(countryCode, mobile);
        form.put("type", type);
        run(api().sendSmsCode(form), r -> view.a(), view::b);
    }

    /** Account and password login. */
    public void a(String account, String password, boolean rememberPw, int interCode) {
        Map<String, String> form = new HashMap<>();
        form.put("login", account);
        form.put("password", password);
        form.put("interCode", String.valueOf(interCode));
        run(api().loginByPassword(form), token -> {
            EpassportSdk.saveAccount(token);
            c.a(account, rememberPw ? password : "");
            view.a(token);
        }, view::a);
    }

    /** Mobile login with the code that was sent (loginType "SMS" or "VOICE"). */
    public void a(int countryCode, String mobile, String code, String loginType) {
        Map<String, String> form = mobileForm(countryCode, mobile);
        form.put("code", code);
        form.put("type", loginType);
        run(api().loginByMobile(form), (TokenBaseModel token) -> {
            EpassportSdk.saveAccount(token);
            view.a(token);
        }, t -> {
            if (t instanceof ServerException && ((ServerException) t).code == NO_ACCOUNT) {
                view.a(((ServerException) t).getErrorMsg());
            } else {
                view.a(t);
            }
        });
    }

    /** The page paused. */
    public void a() {
    }

    /** The page is gone: pending requests are dropped. */
    public void b() {
        subscriptions.clear();
    }

    /** The page was hidden or shown again. */
    public void a(boolean hidden) {
    }
}
