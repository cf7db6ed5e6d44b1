/*
 * Picks which account service to expose at startup. It loads every registered account service and
 * skips the injectable proxy itself. It initializes the rest in turn and hands the first one that
 * is logged in with a non-empty token to the proxy as its default. If none qualifies and the proxy
 * still holds no account, the service loader's default account is set instead. One lazily created
 * instance does this work.
 */
package com.meituan.grocery.logistics.account;

import android.app.Application;
import android.text.TextUtils;

import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.service.account.LogisticsAccountInterface;
import com.meituan.grocery.logistics.base.service.account.XmsAccountInjectInterface;
import com.meituan.grocery.logistics.base.utils.LazyValue;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;

import java.util.List;

class AccountManager2 {

    private static final String TAG = "AccountManager";

    /**
     * Holds the single instance, built by create() on the first getInstance call.
     */
    private static LazyValue<AccountManager2> singletonHolder = new LazyValue<AccountManager2>() {
        @Override
        public AccountManager2 create() {
            return new AccountManager2();
        }
    };

    private AccountManager2() {
    }

    public static final AccountManager2 getInstance() {
        return singletonHolder.get();
    }

    public void initAccounts(Application application) {
        List<LogisticsAccountInterface> accountList = ServiceLoaderUtil.getAll(LogisticsAccountInterface.class);
        // With no registered account services there is nothing to choose. The method returns
        // before the default-account fallback below, so the proxy is left untouched.
        if (accountList == null || accountList.size() <= 0) {
            return;
        }

        XmsAccountInjectInterface xaii = ServiceLoaderUtil.getService(XmsAccountInjectInterface.class, "xms-account-inject");

        for (LogisticsAccountInterface lai : accountList) {
            // The proxy is registered as an account too; it is never its own account.
            if (lai == xaii) {
                continue;
            }

            AppLogger.info(TAG, "logistics account impl：" + lai.getClass().getSimpleName());

            // init runs before isLogin and getToken so each service can report its restored state.
            // Services after the first logged-in one are never initialized here because the loop
            // breaks.
            lai.init(application);
            boolean isLogin = lai.isLogin();
            String token = lai.getToken();

            if (isLogin && !TextUtils.isEmpty(token)) {

                //初始化完成，确定登陆状态
                AppLogger.info(TAG, lai.getAccountId() + " login type confirmed.");

                xaii.setDefaultAccount(lai);
                break;
            }
        }

        //没有已登录的账号服务时，设置默认账号服务
        LogisticsAccountInterface defaultAccount = ServiceLoaderUtil.getDefaultAccount();
        // isInjected is already true if the loop set an account, so this fallback applies only
        // when no service qualified.
        if (!xaii.isInjected() && defaultAccount != null) {
            xaii.setDefaultAccount(defaultAccount);
        }

    }
}
