/*
 * A proxy account that forwards every LogisticsAccountInterface call to the account service
 * currently injected. While none is injected, it answers with a neutral value (-1, an empty
 * string, false, or no action). Injection goes through switchAccount, which moves an internal
 * listener from the old service to the new one and appends the new one to a history list. That
 * listener relays login, logout and token events to the proxy's own listeners. On a login cancel
 * with no session, it drops the current service and falls back to the latest earlier one, or to
 * the service loader's default.
 */
package com.meituan.grocery.logistics.account;

import android.app.Application;
import android.text.TextUtils;

import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.service.account.AccountListener;
import com.meituan.grocery.logistics.base.service.account.LogisticsAccountInterface;
import com.meituan.grocery.logistics.base.service.account.XmsAccountInjectInterface;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class XmsAccountManager implements LogisticsAccountInterface, XmsAccountInjectInterface {

    private static final String TAG = "XmsAccountManager";

    /**
     * 当前使用的账号服务
     */
    private LogisticsAccountInterface currentAccount;

    /**
     * 历史使用过的账号服务，登录取消时回退到最近使用的账号服务
     */
    private List<LogisticsAccountInterface> accountHistory = new LinkedList<>();

    /**
     * 监听器列表，不限个数
     */
    private List<AccountListener> accountListeners = new ArrayList<>();

    /**
     * Attached only to currentAccount. switchAccount and onLoginCanceled move it whenever the
     * current service changes, so events from replaced services stop reaching the proxy's
     * listeners.
     */
    private AccountListener accountListener = new AccountListener() {
        @Override
        public void onLogin() {
            AppLogger.info(TAG, currentAccount.getAccountId() + " onLogin");
            // Iterates over a copy so a listener can add or remove itself during the callback
            // without a ConcurrentModificationException.
            for (AccountListener listener : new ArrayList<>(accountListeners)) {
                listener.onLogin();
            }
            //清理过去的所有
            accountHistory.clear();
            // History is left as just [current], so the next onLoginCanceled without a session
            // removes it and falls back to the default account.
            accountHistory.add(currentAccount);
        }

        @Override
        public void onLoginCanceled() {
            AppLogger.info(TAG, currentAccount.getAccountId() + " onLoginCanceled");

            // A service that still reports a login with a token is treated as not cancelled, so
            // nothing changes.
            if (currentAccount.isLogin() && !TextUtils.isEmpty(currentAccount.getToken())) {
                return;
            }

            //历史中不足两个账号服务时，才通知监听器
            if (accountHistory.size() < 2) {
                for (AccountListener listener : new ArrayList<>(accountListeners)) {
                    listener.onLoginCanceled();
                }
            }

            currentAccount.removeAccountListener(this);
            // Example: with history [default, B] and B current, a cancel removes B, leaving
            // [default], which becomes current again. With history [B] alone the list becomes
            // empty, and the loader's default is added below.
            accountHistory.remove(currentAccount);

            if (accountHistory.size() == 0) {
                LogisticsAccountInterface lai = ServiceLoaderUtil.getDefaultAccount();
                accountHistory.add(lai);
            }

            // The last entry is the most recently switched-to service that is still in history.
            LogisticsAccountInterface lai = accountHistory.get(accountHistory.size() - 1);
            currentAccount = lai;
            // Switches directly rather than through switchAccount, so the fallback service is not
            // initialized again or appended to history a second time.
            currentAccount.addAccountListener(this);

        }

        @Override
        public void onLogout() {
            AppLogger.info(TAG, currentAccount.getAccountId() + " onLogout");
            for (AccountListener listener : new ArrayList<>(accountListeners)) {
                listener.onLogout();
            }
        }

        @Override
        public void onTokenRefresh() {
            AppLogger.info(TAG, currentAccount.getAccountId() + " onTokenRefresh");
            for (AccountListener listener : new ArrayList<>(accountListeners)) {
                listener.onTokenRefresh();
            }
        }
    };


    /**
     * Initializes only the wrapped service; before any injection the call does nothing.
     */
    @Override
    public void init(Application application) {
        if (!isInjected()) {
            return;
        }
        currentAccount.init(application);
    }

    @Override
    public void login() {
        if (!isInjected()) {
            return;
        }
        currentAccount.login();
    }

    @Override
    public void logout() {
        if (!isInjected()) {
            return;
        }
        currentAccount.logout();
    }

    /**
     * Listeners register on the proxy rather than on a service, so they survive account switches.
     * A listener equal to one already present is ignored.
     */
    @Override
    public synchronized void addAccountListener(AccountListener listener) {
        AppLogger.info(TAG, "addOnAccountChangeListener: " + listener);
        if (!accountListeners.contains(listener)) {
            accountListeners.add(listener);
        }
    }

    /**
     * Removes at most the first equal entry. Because addAccountListener rejects duplicates, that
     * is the only one.
     */
    @Override
    public synchronized void removeAccountListener(AccountListener listener) {
        AppLogger.info(TAG, "removeOnAccountChangeListener: " + listener);
        if (accountListeners.size() > 0) {
            Iterator<AccountListener> iterator = accountListeners.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().equals(listener)) {
                    iterator.remove();
                    break;
                }
            }
        }

    }

    /**
     * -1 signals that no account service has been injected yet.
     */
    @Override
    public long getUserId() {
        if (!isInjected()) {
            return -1L;
        }
        return currentAccount.getUserId();
    }

    @Override
    public String getUserIdString() {
        if (!isInjected()) {
            return "";
        }
        return currentAccount.getUserIdString();
    }

    @Override
    public boolean isLogin() {
        if (!isInjected()) {
            return false;
        }
        return currentAccount.isLogin();
    }

    @Override
    public String getToken() {
        if (!isInjected()) {
            return "";
        }
        return currentAccount.getToken();
    }

    @Override
    public String getNickName() {
        if (!isInjected()) {
            return "";
        }
        return currentAccount.getNickName();
    }

    @Override
    public String getPhone() {
        if (!isInjected()) {
            return "";
        }
        return currentAccount.getPhone();
    }

    @Override
    public String getAccountId() {
        if (!isInjected()) {
            return "";
        }
        return currentAccount.getAccountId();
    }

    @Override
    public String getAccountType() {
        if (!isInjected()) {
            return "";
        }

        return currentAccount.getAccountType();
    }

    //inject
    @Override
    public boolean isInjected() {
        // True once switchAccount has stored a service in currentAccount.
        return currentAccount != null;
    }

    /**
     * Goes through injectAccount, which appends to history, so a later login cancel can return to
     * the previously used service.
     */
    @Override
    public void setAccount(LogisticsAccountInterface lai) {
        injectAccount(lai);
    }

    @Override
    public void setAccountId(String accountId) {
        // If the lookup gives null or a service without an account id, injectAccount ignores it
        // and the current service stays.
        injectAccount(ServiceLoaderUtil.getService(LogisticsAccountInterface.class, accountId));
    }

    @Override
    public void setDefaultAccount(LogisticsAccountInterface lai) {
        AppLogger.info(TAG, "injectSingleAccountInterface: " + lai);
        // Clearing first makes this service the base of a new history, so a later cancel cannot
        // fall back past it to older services.
        accountHistory.clear();
        switchAccount(lai);
    }

    @Override
    public void setDefaultAccountId(String accountId) {
        LogisticsAccountInterface lai = ServiceLoaderUtil.getService(LogisticsAccountInterface.class, accountId);
        setDefaultAccount(lai);
    }

    private void injectAccount(LogisticsAccountInterface lai) {

        // Services without an account id are rejected here. setDefaultAccount does not make this
        // check.
        if (lai == null || TextUtils.isEmpty(lai.getAccountId())) {
            return;
        }

        AppLogger.info(TAG, "injectAccountInterface: " + lai);

        switchAccount(lai);
    }

    /**
     * 切换当前账号服务
     *
     * @param account
     */
    private void switchAccount(LogisticsAccountInterface account) {
        if (currentAccount != null) {
            // Re-injecting the current service changes nothing: it is not initialized again, keeps
            // its listener and adds no history entry.
            if (currentAccount.equals(account)) {
                AppLogger.info(TAG, "current account impl equals your inject account impl, do not inject.");
                return;
            }
            // Detaches from the old service before attaching to the new one, so only the new
            // service's events are relayed.
            currentAccount.removeAccountListener(accountListener);
        }

        // The new service is initialized before it becomes current, using the Application stored
        // through AppContext.setApplication.
        account.init(AppContext.getApplication());

        currentAccount = account;
        currentAccount.addAccountListener(accountListener);
        // Appended last, which is the entry onLoginCanceled falls back to.
        accountHistory.add(account);
    }
}
