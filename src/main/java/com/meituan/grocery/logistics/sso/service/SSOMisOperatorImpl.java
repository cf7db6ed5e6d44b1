/*
 * Bridges the app's ISSOMisOperator interface to the SsoManager SDK, so other modules can list the
 * MIS accounts reachable from the current sign-in and switch to one of them. Both methods take the
 * app key from the SDK config and anchor the SDK call to the activity that is resumed when the
 * call is made. Each then relays the SDK's asynchronous answer to a caller callback that may be
 * null. A successful switch writes the new identity into the shared UserCenter and notifies its
 * listeners; when a "sso-bind-device" service is registered, success is reported only after that
 * service's bind result arrives.
 */
package com.meituan.grocery.logistics.sso.service;

import android.app.Activity;

import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.base.utils.lifecycle.ApplicationStatusHelper;
import com.meituan.grocery.logistics.jservice.sso.ISSOBindDeviceListener;
import com.meituan.grocery.logistics.jservice.sso.ISSOMisOperator;
import com.meituan.grocery.logistics.jservice.sso.SSOAccountInfo;
import com.meituan.grocery.logistics.sso.sso.User;
import com.meituan.grocery.logistics.sso.sso.UserCenter;
import com.meituan.grocery.logistics.sso.util.SsoAccountConverter;
import com.meituan.ssologin.AccountListCallback;
import com.meituan.ssologin.ChangeAccountCallback;
import com.meituan.ssologin.SsoManager;
import com.meituan.ssologin.entity.AccountInfo;

import java.util.List;

import org.json.JSONObject;

public class SSOMisOperatorImpl implements ISSOMisOperator {

    private static final String TAG = "SSOMisOperatorImpl";

    public SSOMisOperatorImpl() {

    }

    @Override
    public void fetchAccountList(ISSOMisOperator.AccountListCallback callback) {
        String appKey = SsoManager.getInstance().getConfig().getAppKey();
        // Captured when the request is made, not when the callback fires, so the SDK gets the
        // screen that was on top at request time.
        Activity activity = ApplicationStatusHelper.getInstance().getResumedActivity();

        User lastUser = UserCenter.getInstance(AppContext.getApplication()).getUser();
        // The login type is read once, before the asynchronous request, and handed back with the
        // list; with no stored user it is the empty string.
        final String loginType = lastUser != null ? lastUser.loginType : "";

        SsoManager.getInstance().getAccountList(activity, appKey, new com.meituan.ssologin.AccountListCallback() {
            @Override
            public void onAccountsLoaded(List<AccountInfo> list) {
                AppLogger.info(TAG, "getAccountList Success, size: " + (list== null ? 0 : list.size()));
                List<SSOAccountInfo> accountList = SsoAccountConverter.toSSOAccountInfoList(list);
                // A null list and a zero-length list both become the interface's EMPTY_LIST_CODE
                // error, so onSuccess is reached only with at least one account.
                if (accountList == null || accountList.size() <= 0) {
                    AppLogger.info(TAG, "sso getAccountList empty.");
                    if (callback != null) {
                        callback.onError(EMPTY_LIST_CODE, EMPTY_LIST_MESSAGE);
                    }
                    return;
                }

                if (callback != null) {
                    callback.onSuccess(accountList, loginType);
                }
            }

            @Override
            public void onError(int code, String msg) {
                AppLogger.info(TAG, "getAccountList Failed: code: " + code + ", msg: " + msg);
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });
    }

    @Override
    public void bindAccount(long ssoId, final String misId, final ISSOMisOperator.BindResultCallback callback) {
        String appKey = SsoManager.getInstance().getConfig().getAppKey();
        final Activity activity = ApplicationStatusHelper.getInstance().getResumedActivity();

        SsoManager.getInstance().changeAccount(activity, appKey, ssoId, new ChangeAccountCallback() {
            @Override
            public void onSuccess(String result) {
                AppLogger.info(TAG, "sso changeAccount success");
                try {
                    JSONObject data = new JSONObject(result);
                    // The SDK reports the new session token under the "ssoid" key; optString
                    // yields an empty string when the key is absent instead of throwing.
                    String token = data.optString("ssoid");

                    // The ssoId argument is stored as a string next to the MIS id and token, so
                    // UserCenter already holds the switched-to account when listeners are notified
                    // on the next call.
                    UserCenter.getInstance(AppContext.getApplication()).updateAccount(String.valueOf(ssoId), misId, token);

                    // 完成用户登录后更新
                    UserCenter.getInstance(AppContext.getApplication()).notifyUserUpdated();

                    // With no binding service registered, success is reported at once. Otherwise
                    // the caller waits for the bind to finish, and success is reported whether or
                    // not binding succeeded; only the outcome is logged.
                    ISSOBindDeviceListener bindListener = ServiceLoaderUtil.getService(
                            ISSOBindDeviceListener.class, "sso-bind-device");
                    if (bindListener == null) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    } else {
                        bindListener.onBindResult(new ISSOBindDeviceListener.BindCallback() {
                            @Override
                            public void onResult(boolean isBindSuccess) {
                                AppLogger.info(TAG, "switchAccount onBindFinished, isBindSuccess: " + isBindSuccess);

                                if (callback != null) {
                                    callback.onSuccess(result);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // An exception while parsing the result or updating UserCenter is logged here,
                    // and in that case neither callback method is called.
                    AppLogger.error(TAG, "switchAccount onSuccess, notify new accountInfo exception.", e);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // SDK failure codes and messages are passed to the caller unchanged.
                AppLogger.info(TAG, "sso changeAccount failed: code: " + code + ", msg: " + msg);
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });

    }
}
