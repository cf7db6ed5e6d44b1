/*
 * Reacts to SSO token refresh results: success does nothing, and only failure code 70003 leads to
 * a re-login prompt. After a two-second delay it shows a non-cancelable dialog on the resumed
 * activity, or waits for the next activity to resume. Confirming the dialog starts a new login
 * through the account service.
 */
package com.meituan.android.grocery.gms.account.sso;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;

import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.service.account.AccountListener;
import com.meituan.grocery.logistics.base.service.account.LogisticsAccountInterface;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.base.utils.lifecycle.ActivityLifecycleListener;
import com.meituan.grocery.logistics.base.utils.lifecycle.ApplicationStatusHelper;
import com.meituan.grocery.logistics.jservice.sso.ISSOTokenRefreshListener;

import java.net.HttpCookie;

public class SSOTokenRefreshListener implements ISSOTokenRefreshListener {

    @Override
    public void onRefreshSuccess(String uid, String token) {

    }

    /**
     * Any code other than 70003 is only logged; for example, code 500 returns without a dialog.
     * The delayed post uses new Handler(), which binds to the calling thread's Looper, so this
     * must run on a thread that has one, and the dialog step then runs on that thread.
     */
    @Override
    public void onRefreshFailed(int code, String msg) {
        AppLogger.info("SSOTokenRefreshListener", "refresh token failed " + code + " " + msg );
        if (code != 70003) {
            return;
        }
        //开启异步进行重登录
        new Handler().postDelayed(this::showLoginExpiredDialog, 2000);
    }

    private void showLoginExpiredDialog() {
        Activity resumedActivity = ApplicationStatusHelper.getInstance().getResumedActivity();
        if (resumedActivity != null) {
            displayLoginExpiredDialog(resumedActivity);
            return;
        }
        // With no activity in front, a one-shot listener waits for the next resume and removes
        // itself before showing the dialog, so the dialog is shown only once.
        ApplicationStatusHelper.getInstance().addLifecycleListener(new ActivityLifecycleListener() {
            @Override
            public void onActivityResumed(Activity activity) {
                ApplicationStatusHelper.getInstance().removeLifecycleListener(this);
                displayLoginExpiredDialog(activity);
            }
        });
    }

    private void displayLoginExpiredDialog(Activity resumedActivity) {
        AlertDialog dialog = new AlertDialog.Builder(resumedActivity)
                .setMessage("您的登录状态已失效，请重新登录")
                .setCancelable(false)
                .setPositiveButton("确定", (dialog1, which) -> onDialogConfirmed(dialog1, which))
                .show();
        // The dialog is dismissed when any activity is destroyed, not only the one hosting it. The
        // callback is unregistered on dismiss, so it lives only while the dialog is showing.
        ActivityLifecycleListener destroyListener = new ActivityLifecycleListener() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                dialog.dismiss();
            }
        };
        AppContext.getApplication().registerActivityLifecycleCallbacks(destroyListener);
        dialog.setOnDismissListener(d -> AppContext.getApplication().unregisterActivityLifecycleCallbacks(destroyListener));
    }

    private void onDialogConfirmed(DialogInterface dialog, int which) {
        relogin();
    }

    private void relogin() {
        LogisticsAccountInterface account = ServiceLoaderUtil.getAccount();

        // The listener removes itself after a completed or canceled login, and a token refresh
        // while it is attached triggers logout. It is registered before login() is called, so it
        // is already attached when login starts.
        account.addAccountListener(new AccountListener() {
            @Override
            public void onLoginCanceled() {
                account.removeAccountListener(this);
            }

            @Override
            public void onLogin() {
                // 将 token 同步到 WebView cookie
                com.dianping.titans.utils.b_2.a(new HttpCookie("token", account.getToken()));
                account.removeAccountListener(this);
            }

            @Override
            public void onLogout() {
            }

            @Override
            public void onTokenRefresh() {
                account.logout();
            }
        });

        account.login();
    }
}
