/*
 * Answers calls from web pages by overriding the superclass's letter-named methods. Login, logout
 * and user-info calls go through the account service from ServiceLoaderUtil and reply with a
 * LoginInfo built by buildUserInfo. Location calls are forwarded to JsLocationProcessor, and share
 * calls go to IShareFetcher implementations found through ServiceLoaderUtil. Login and logout each
 * register an AccountListener that removes itself after its first relevant event and is also
 * removed when the callback's destroy listener runs. Id 6 is claimed and routed to
 * shareMiniProgram.
 */
package com.meituan.grocery.logistics.web.bridge;

import android.text.TextUtils;

import com.dianping.titans.js.c_2;
import com.dianping.titans.js.e_2;
import com.dianping.titansmodel.apimodel.h;
import com.dianping.titansmodel.d_2;
import com.dianping.titansmodel.g_2;
import com.dianping.titansmodel.j;
import com.dianping.titansmodel.k;
import com.dianping.titansmodel.l;
import com.dianping.titansmodel.m;
import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.service.account.AccountListener;
import com.meituan.grocery.logistics.base.service.account.LogisticsAccountInterface;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.base.utils.ToastUtils;
import com.meituan.grocery.logistics.jservice.adapter.UserRoleAdapter;
import com.meituan.grocery.logistics.jservice.share.IShareFetcher;
import com.meituan.grocery.logistics.web.WebManager;

import java.net.HttpCookie;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridgePerformer extends com.dianping.titansadapter.a_2 {

    private static final String TAG = "JSBPerformer";

    /**
     * An account that is already logged in gets success at once with current user info; otherwise
     * a listener waits for the outcome of login. A null callback gets no reply.
     */
    @Override
    public void a(c_2<j> callback) {
        if (callback == null) {
            return;
        }
        ServiceLoaderUtil.injectDefaultAccount(ServiceLoaderUtil.getDefaultAccount());
        //login进行登录状态
        final LogisticsAccountInterface account = ServiceLoaderUtil.getAccount();
        final boolean isLogin = account.isLogin();
        if (isLogin) {
            callback.successCallback(buildUserInfo());
        } else {
            // Each outcome answers the callback once and then detaches this listener, so later
            // account events do not reach a finished call. Cancel and logout count as failure but
            // still carry user info built at that moment.
            final AccountListener accountListener = new AccountListener() {
                @Override
                public void onLoginCanceled() {
                    callback.failCallback(buildUserInfo());
                    account.removeAccountListener(this);
                }

                @Override
                public void onLogin() {
                    // Passes a HttpCookie named token, holding the fresh token, to b_2.a before
                    // success is reported.
                    com.dianping.titans.utils.b_2.a(new HttpCookie("token", account.getToken()));
                    callback.successCallback(buildUserInfo());
                    account.removeAccountListener(this);
                }

                @Override
                public void onLogout() {
                    callback.failCallback(buildUserInfo());
                    account.removeAccountListener(this);
                }
            };
            // If the callback is destroyed before any outcome, the listener is detached so it
            // cannot answer a destroyed callback.
            callback.setOnDestroyListener(() -> unregisterLoginListener(accountListener));
            //开始监听登录和获取用户信息
            if (callback.getJsHost() != null && callback.getJsHost().i() != null) {
                account.addAccountListener(accountListener);
                account.login();
            }
        }
    }

    /**
     * Looks the account service up again at destroy time instead of reusing the instance from the
     * original call.
     */
    private static void unregisterLoginListener(AccountListener accountListener) {
        final LogisticsAccountInterface account = ServiceLoaderUtil.getAccount();
        account.removeAccountListener(accountListener);
    }

    @Override
    public void a(JSONObject params, c_2<e_2> callback) {
        JsLocationProcessor.getLocation(params, callback);
    }

    @Override
    public void b(c_2<d_2> callback) {
        callback.failCallback(new d_2());
    }

    @Override
    public void a() {
        JsLocationProcessor.stopLocation();
    }

    /**
     * Replies with user info whether or not the user is logged in; a logged-out user shows up as
     * the "-1" placeholder from buildUserInfo.
     */
    @Override
    public void c(final c_2<m> callback) {
        if (callback == null) {
            return;
        }
        //内核返回登录的user信息给js
        callback.successCallback(buildUserInfo());

    }

    @Override
    public void a(com.dianping.titansmodel.apimodel.c_2 params, c_2<com.dianping.titansmodel.e_2> callback) {
        com.dianping.titansmodel.e_2 result = new com.dianping.titansmodel.e_2();
        //fingerprint值
        result.a = WebManager.getInstance().getFingerPrint();
        callback.successCallback(result);
    }

    /**
     * Success with a null payload is sent only when onLogout fires; onLogin does nothing, so the
     * listener stays until logout or destroy.
     */
    @Override
    public void d(final c_2<j> callback) {
        if (callback == null) {
            return;
        }
        final LogisticsAccountInterface account = ServiceLoaderUtil.getAccount();
        //注册登出结果回调
        final AccountListener accountListener = new AccountListener() {
            @Override
            public void onLogin() {

            }

            @Override
            public void onLogout() {
                callback.successCallback(null);
                account.removeAccountListener(this);
            }
        };
        callback.setOnDestroyListener(() -> unregisterLogoutListener(accountListener));

        // Same host check as login: without a host and its i() result, logout is not started and
        // the callback is not answered.
        if (callback.getJsHost() != null && callback.getJsHost().i() != null) {
            account.addAccountListener(accountListener);
            account.logout();
        }
    }

    private static void unregisterLogoutListener(AccountListener accountListener) {
        final LogisticsAccountInterface account = ServiceLoaderUtil.getAccount();
        account.removeAccountListener(accountListener);
    }

    @Override
    public void a(com.dianping.titansmodel.apimodel.e_2 payParams, c_2<g_2> callback) {
        ToastUtils.showShort(AppContext.getApplication(), "支付功能暂未实现");
    }

    /**
     * Hands the call to the first fetcher whose canShare accepts the params, and that fetcher
     * answers the callback. If fetchers exist but none accepts, or if there are none, a toast is
     * shown and the callback fails with an empty k.
     */
    @Override
    public void a(com.dianping.titansmodel.apimodel.g_2 shareParams, c_2<k> callback) {
        List<IShareFetcher> fetchers = ServiceLoaderUtil.getAll(IShareFetcher.class);
        if (fetchers != null && fetchers.size() != 0) {
            for (IShareFetcher fetcher : fetchers) {
                if (fetcher.canShare(shareParams)) {
                    fetcher.share(shareParams, callback);
                    return;
                }
            }
            //没有合适的Provider
            ToastUtils.showShort(AppContext.getApplication(), "分享功能未实现");
        } else {
            //没有任何Provider
            ToastUtils.showShort(AppContext.getApplication(), "分享功能暂未实现");
        }
        callback.failCallback(new k());
    }

    /**
     * Unlike the share above, there is no canShare check: the first fetcher returned by getAll
     * handles it. A null or empty list gives a toast and a failure with an empty k.
     */
    @Override
    public void b(JSONObject params, c_2<k> callback) {
        List<IShareFetcher> fetchers = ServiceLoaderUtil.getAll(IShareFetcher.class);
        if (fetchers != null && fetchers.size() != 0) {
            for (IShareFetcher fetcher : fetchers) {
                fetcher.shareFromJson(params, callback);
                return;
            }
            //没有合适的Provider
            ToastUtils.showShort(AppContext.getApplication(), "分享功能未实现");
        } else {
            //没有任何Provider
            ToastUtils.showShort(AppContext.getApplication(), "分享功能暂未实现");
        }
        callback.failCallback(new k());
    }

    /**
     * Reached through the id-6 dispatch below; the first fetcher returned by getAll gets
     * fetchShareInfo. With no fetchers, it shows a toast, logs the event and fails with an empty
     * e_2.
     */
    public void shareMiniProgram(JSONObject params, c_2<e_2> callback) {
        List<IShareFetcher> fetchers = ServiceLoaderUtil.getAll(IShareFetcher.class);
        if (fetchers != null && fetchers.size() != 0) {
            for (IShareFetcher fetcher : fetchers) {
                fetcher.fetchShareInfo(params, callback);
                return;
            }
            //没有合适的Provider
            ToastUtils.showShort(AppContext.getApplication(), "分享功能未实现");
            AppLogger.info(TAG,"shareMiniProgram not implemented");
        } else {
            //没有任何Provider
            ToastUtils.showShort(AppContext.getApplication(), "分享功能暂未实现");
            AppLogger.info(TAG,"shareMiniProgram not implemented");
        }
        callback.failCallback(new e_2());
    }


    @Override
    public void a(h uploadParams, c_2<l> callback) {
        ToastUtils.showShort(AppContext.getApplication(),
                "uploadPhoto was not implemented, use uploadFile instead");
    }

    /**
     * Adds role and loginType to the fields m writes. Under org.json, putting a null value removes
     * the key, so a null role, as when no user-role service exists, is left out. A JSONException
     * drops both fields silently.
     */
    public static class LoginInfo extends m {
        public String role;
        public String loginType;

        @Override
        public void writeToJSON(JSONObject jsonObject) {
            super.writeToJSON(jsonObject);

            try {
                jsonObject.put("loginType",loginType);
                jsonObject.put("role", role);
            } catch (JSONException e) {
                //ignore
            }
        }
    }

    /**
     * When logged in, a, d and loginType come from the account, and role comes from the user-role
     * service if one is registered. Otherwise a is "-1" and d is "login error". b is set to the
     * uuid in both cases.
     */
    private m buildUserInfo() {
        LoginInfo userInfo = new LoginInfo();
        LogisticsAccountInterface accountInterface = ServiceLoaderUtil.getAccount();
        boolean loggedIn = accountInterface.isLogin();
        if (loggedIn) {
            AppLogger.info(TAG, "isLogin=" + true);
            userInfo.a = accountInterface.getUid();
            userInfo.d = accountInterface.getToken();
            userInfo.loginType = accountInterface.getLoginType();
            UserRoleAdapter service = ServiceLoaderUtil.getService(UserRoleAdapter.class, "user-role");
            if (service != null) {
                userInfo.role = service.getUserRole();
            }
            // Logs only whether the token is empty, so the token value itself does not appear in
            // this line.
            AppLogger.info(TAG, "user: id=" + userInfo.a + " token is " + (TextUtils.isEmpty(userInfo.d) ? "null" : "not null")
            + ", loginType: "+ userInfo.loginType + ", role: " + userInfo.role);
        } else {
            userInfo.a = "-1";
            userInfo.d = "login error";
            AppLogger.info(TAG, "isLogin=" + false);
        }
        userInfo.b = ServiceLoaderUtil.getUuidFetcher().getUuid(AppContext.getApplication());
        return userInfo;
    }

    /**
     * Reports id 6 as handled so that the dispatcher below can route it; every other id defers to
     * the superclass.
     */
    @Override
    public boolean a(int jsapiId) {
        if (jsapiId == 6) {  // handled by shareMiniProgram
            return true;
        }
        return super.a(jsapiId);
    }

    /**
     * For example, jsapiId 6 with any data goes to shareMiniProgram with the same callback, and
     * ids such as 5 go to super.a.
     */
    @Override
    public void a(int jsapiId, JSONObject data, c_2<e_2> callback) {
        if (jsapiId == 6) {
            shareMiniProgram(data, callback);
            return;
        }
        super.a(jsapiId, data, callback);
    }

    @Override
    public void a(com.dianping.titansmodel.apimodel.a_2 params, c_2<com.dianping.titansmodel.b_2> callback) {
        //noop
    }
}
