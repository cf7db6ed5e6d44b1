/*
 * Hosts the SSO login flow: it launches the SDK login screen, reads the result, and decides
 * whether the user must pick among several bound MIS accounts. The result's account, token and
 * first login type go into a User field, and the SDK account list is fetched. A single account or
 * an "AccountPwd" login completes at once; several accounts show SSOMisSelectFragment.
 * completeLogin resolves the user's id from the fetched list, then either logs in directly or
 * saves the user and waits for the device-bind service. Every exit goes through finish, which
 * cancels the pending UserCenter login when the account service reports no one logged in.
 */
package com.meituan.grocery.logistics.sso.sso;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.jservice.sso.ISSOBindDeviceListener;
import com.meituan.grocery.logistics.sso.R;
import com.meituan.ssologin.SsoManager;
import com.meituan.ssologin.AccountListCallback;
import com.meituan.ssologin.entity.AccountInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SsoBridgeActivity extends AppCompatActivity {

    private static final String TAG = "SsoBridgeActivity";
    /**
     * Pairs the startLoginActivity request with its result in onActivityResult.
     */
    private static final int LOGIN_REQUEST_CODE = 1000;

    /**
     * Built up from login and switch results; stays null until a non-empty account and token
     * arrive together.
     */
    private User user;
    private List<AccountInfo> accountList;
    private SSOMisSelectFragment selectFragment;
    /**
     * True while the account picker fragment is shown; it changes what the back button does.
     */
    private boolean inMultiSelect = false;

    public SsoBridgeActivity() {
        // Starting with an empty list means completeLogin's loop has something to iterate before
        // any list has been fetched.
        this.accountList = new ArrayList();
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sso_bridge);
        this.startLogin();
        AppLogger.info(TAG, "onSSOPageCreate");
    }

    private void startLogin() {
        // Prefills the SDK login screen with the last MIS id stored for this device.
        String misId = SsoPassportStorage.getLastMisId(this);
        SsoManager.getInstance().startLoginActivity(this, misId, "", LOGIN_REQUEST_CODE);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == LOGIN_REQUEST_CODE) {
            if (data != null) {
                String result = data.getStringExtra("login_result");
                // A result that is empty or not valid JSON closes the activity. A parsed result
                // keeps it open until the account list callback decides.
                if (!this.handleLoginResult(result)) {
                    this.finish();
                }
            } else {
                AppLogger.info(TAG, "login error, no data");
                this.finish();
            }
        }
    }

    public void finish() {
        // Runs on every exit path, including back and failures, so an abandoned login is cancelled
        // in UserCenter. After a successful login the account service reports logged in, and the
        // cancel is skipped.
        if (!ServiceLoaderUtil.getAccount().isLoggedIn()) {
            UserCenter.getInstance(this.getApplicationContext()).cancelLogin();
        }
        super.finish();
    }

    public void onBackPressed() {
        if (this.inMultiSelect) {
            // Back from the picker removes the picker and shows the SDK login screen again instead
            // of leaving the activity.
            this.exitMultiMisSelect();
            this.startLogin();
        } else {
            super.onBackPressed();
        }
    }

    public void updateUserInfoWithLoginType(String mis, String token, String ssoFirstLoginType) {
        AppLogger.info(TAG, "updateUserInfo, mis: " + mis + "， ssoLoginType: " + ssoFirstLoginType);
        this.updateUserInfo(mis, token);
        // loginType is set only when updateUserInfo created or kept a user, that is, once a
        // non-empty MIS and token have been seen.
        if (this.user != null) {
            this.user.loginType = ssoFirstLoginType;
        }
    }

    public void updateUserInfo(String mis, String token) {
        AppLogger.info(TAG, "updateUserInfo, mis: " + mis);
        // An empty MIS or token leaves any existing user untouched.
        if (!TextUtils.isEmpty(mis) && !TextUtils.isEmpty(token)) {
            if (this.user == null) {
                this.user = new User();
            }

            this.user.mis = mis;
            this.user.token = token;
        }
    }

    public boolean handleLoginResult(String result) {
        try {
            if (TextUtils.isEmpty(result)) {
                return false;
            }

            final JSONObject data = new JSONObject(result);
            AppLogger.info(TAG, "sso login result received");

            String mis = data.optString("account");
            String token = data.optString("ssoid");
            String ssoFirstLoginType = data.optString("firstLoginType");

            this.updateUserInfoWithLoginType(mis, token, ssoFirstLoginType);

            String appKey = SsoManager.getInstance().getConfig().getAppKey();
            SsoManager.getInstance().getAccountList(SsoBridgeActivity.this, appKey, new AccountListCallback() {
                public void onAccountsLoaded(List<AccountInfo> list) {
                    AppLogger.info(TAG, "getAccountList Success, size: " + (list== null ? 0 : list.size()));
                    if (list != null && list.size() > 0) {
                        accountList = list;
                        // With three accounts and an "AccountPwd" first login, login completes at
                        // once with the account just used. With three accounts from any other
                        // login type, the picker is shown.
                        if (list.size() == 1 || "AccountPwd".equals(ssoFirstLoginType)) {
                            completeLogin();
                        } else {
                            showMultiMisSelect(list);
                        }
                    } else {
                        AppLogger.info(TAG, "sso getAccountList empty.");
                        finish();
                    }
                }

                public void onError(int code, String msg) {
                    AppLogger.info(TAG, "getAccountList Failed: code: " + code + ", msg: " + msg);
                    finish();
                }
            });
            // true only means the request was issued. The outcome arrives later through the
            // callback, which itself finishes the activity on an error or an empty list.
            return true;
        } catch (Exception e) {
            AppLogger.warn(TAG, "login error", e);
            return false;
        }
    }

    public void completeLogin() {
        // The user's id is the id of the MIS account that signs in.
        for (AccountInfo account : accountList) {
            // If several entries share the MIS name, the last one's id wins; with no match,
            // user.id keeps its previous value.
            if (user != null && TextUtils.equals(account.getAccount(), user.mis)) {
                user.id = String.valueOf(account.getId());
            }
        }
        ISSOBindDeviceListener bindListener = ServiceLoaderUtil.getService(
                ISSOBindDeviceListener.class, "sso-bind-device");
        // Without a bind service, the user is logged in and the activity closes immediately.
        if (bindListener == null) {
            AppLogger.info(TAG, "ISSOBindDeviceListener empty.");

            // 完成登录
            UserCenter.getInstance(this).login(this.user);
            finish();
            return;
        }

        // 完成激活之前, 先去更新用户信息
        UserCenter.getInstance(SsoBridgeActivity.this).saveUser(this.user, 100);

        // The user was saved just before this, so it is already stored while binding runs.
        // Listeners are notified only in the bind callback, whatever the bind outcome.
        bindListener.onBindResult(new ISSOBindDeviceListener.BindCallback() {
            @Override
            public void onResult(boolean isBindSuccess) {
                AppLogger.info(TAG, "isBindSuccess: " + isBindSuccess);

                UserCenter.getInstance(SsoBridgeActivity.this).notifyUserUpdated();
                finish();
            }
        });
    }

    private void showMultiMisSelect(List<AccountInfo> accounts) {
        try {
            this.accountList = accounts;
            this.selectFragment = SSOMisSelectFragment.newInstance(accounts);
            // commitAllowingStateLoss lets the picker be shown even when the list callback arrives
            // after the activity's state was saved.
            getSupportFragmentManager().beginTransaction().replace(R.id.ll_sso_bridge_container, this.selectFragment).commitAllowingStateLoss();
            this.inMultiSelect = true;
        } catch (Exception e) {
            AppLogger.error(TAG, "accessMultiMisSelect exception. ", e);
        }
    }

    private void exitMultiMisSelect() {
        try {
            // Emptying the list means a later completeLogin matches nothing from the abandoned
            // selection until a new list is fetched.
            this.accountList.clear();
            getSupportFragmentManager().beginTransaction().remove(this.selectFragment).commit();
            this.inMultiSelect = false;
        } catch (Exception e) {
            AppLogger.error(TAG, "exitMultiMisSelect exception. ", e);
        }
    }
}
