/*
 * Drives the phone-based account choice. loadAccounts fetches the accounts bound to a phone, then
 * loginWithAccount signs in as the one picked, or loginWithToken signs in with a channel's token.
 * Both logins share login, which maps the code and data type onto SelectAccountView callbacks. On
 * a pass, login stores the TGC, its cookie name and the login data before notifying the view.
 */
package com.meituan.ssologin.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.meituan.ssologin.EnvironmentSelector;
import com.meituan.ssologin.entity.AuthFactor;
import com.meituan.ssologin.entity.DeviceInfo;
import com.meituan.ssologin.entity.request.AccountChannelLoginRequest;
import com.meituan.ssologin.entity.request.MobileAccountListReq;
import com.meituan.ssologin.entity.request.NativeSelectMobileAccountLoginReq;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.entity.response.SelectAccountListResponse;
import com.meituan.ssologin.retrofit.KNetObserver;
import com.meituan.ssologin.retrofit.NetService;
import com.meituan.ssologin.retrofit.RetrofitManager;
import com.meituan.ssologin.retrofit.RxHelper;
import com.meituan.ssologin.utils.PrefsManager;
import com.meituan.ssologin.utils.TgcStore;
import com.meituan.ssologin.utils.business.BusinessDataManager;
import com.meituan.ssologin.view.api.SelectAccountView;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * Lists the accounts bound to a phone and signs in with the one chosen (or with a channel's
 * token). The answer codes are those of the password login.
 */
public class SelectAccountPresenter {
    private final SelectAccountView view;

    public SelectAccountPresenter(SelectAccountView view) {
        this.view = view;
    }

    /**
     * The service is looked up on every call, so a change to EnvironmentSelector.environment takes
     * effect on the next request.
     */
    private NetService service() {
        return RetrofitManager.getInstance().getService(EnvironmentSelector.environment.getSsoBaseUrl());
    }

    public void loadAccounts(Activity activity, String moreAccountTicket, String countryCode, String phone) {
        service().listAccount(new MobileAccountListReq(moreAccountTicket, countryCode, phone))
                .compose(RxHelper.singleModeThread()).subscribe(new KNetObserver() {
                    @Override
                    public void onStart(Disposable d) {
                    }

                    // There is no start callback here, so loading accounts shows no
                    // request-started state, unlike login.
                    @Override
                    public void onResult(Object o) {
                        SelectAccountListResponse response = (SelectAccountListResponse) o;
                        // A code of 200 with null data is reported as a failure, so
                        // onAccountsLoaded always receives an answer with a non-null list.
                        if (response.getCode() == 200 && response.getData() != null) {
                            view.onAccountsLoaded(response);
                        } else {
                            view.onAccountsFailed(response.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(String errorString) {
                        view.onAccountsFailed(errorString);
                    }
                });
    }

    public void loginWithAccount(String account, String countryCode, String phone, String moreAccountTicket,
                                 DeviceInfo deviceInfo) {
        // The client id comes from the current environment at call time, not from the caller.
        login(service().selectAccountLogin(new NativeSelectMobileAccountLoginReq(account, countryCode, phone,
                moreAccountTicket, EnvironmentSelector.environment.getClientId(), deviceInfo)));
    }

    public void loginWithToken(String token, DeviceInfo deviceInfo) {
        // The token goes to checkThirdLogin, whose answer uses the same LoginResponse codes, so
        // both login paths share one handler.
        login(service().checkThirdLogin(new AccountChannelLoginRequest(token,
                EnvironmentSelector.environment.getClientId(), deviceInfo)));
    }

    private void login(Observable<LoginResponse> request) {
        request.compose(RxHelper.singleModeThread(view)).subscribe(new KNetObserver() {
            @Override
            public void onStart(Disposable d) {
                // Fires at subscription, before any answer arrives.
                view.onRequestStarted();
            }

            @Override
            public void onResult(Object o) {
                LoginResponse response = (LoginResponse) o;
                LoginResponse.Data data = response.getData();
                switch (response.getCode()) {
                    case 200:
                        // Order matters here. The TGC, its cookie name and the login data are
                        // saved before onSmsLoginSuccess, so they are already stored when the view
                        // reacts.
                        if (data != null && "pass".equals(data.getType())) {
                            TgcStore.getInstance().setTgc(data.getTgc());
                            PrefsManager.getInstance().putString("key_tgc_cookie", data.getTgcCookieName());
                            BusinessDataManager.getInstance().saveLoginData(data);
                            view.onSmsLoginSuccess(response);
                        } else if (data != null && "auth".equals(data.getType())) {
                            // The second argument is a fresh empty AuthFactor list, so the view
                            // receives the auth way names but no factor objects.
                            view.onSecondFactorRequired(data.getAuthWay(), new ArrayList<AuthFactor>());
                        } else if (data != null && "lock".equals(data.getType())) {
                            view.onAccountLocked(response.getMsg());
                        } else {
                            view.onSmsLoginFailed(response.getMsg());
                        }
                        break;
                    // A lock can arrive two ways: code 20026 here, or code 200 with type lock
                    // above. Both reach onAccountLocked.
                    case 20026:
                        view.onAccountLocked(response.getMsg());
                        break;
                    case 20003:
                    case 20022:
                        view.onChangePasswordRequired(response.getMsg());
                        break;
                    case 20034:
                        // Example: switch 1 with a loginUrl opens that page. Switch 0, an empty
                        // loginUrl or null data falls back to needDegraded.
                        if (data != null && data.getSwitch() == 1 && !TextUtils.isEmpty(data.getLoginUrl())) {
                            view.openWebPage(data.getLoginUrl());
                        } else {
                            view.needDegraded();
                        }
                        break;
                    // Any code not matched above reports the server's msg as a login failure.
                    default:
                        view.onSmsLoginFailed(response.getMsg());
                        break;
                }
            }

            @Override
            public void onFailure(String errorString) {
                // Transport and parse errors use the same failure callback as server rejections,
                // so the view cannot tell them apart by callback.
                view.onSmsLoginFailed(errorString);
            }
        });
    }
}
