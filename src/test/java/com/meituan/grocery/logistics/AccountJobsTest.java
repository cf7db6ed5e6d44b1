/*
 * Tests the account proxy returned by ServiceLoaderUtil.getAccount over hand-made account
 * services. TestAccount treats an empty token as logged out and fans each simulated server event
 * out to its listeners. Events records callback names in order. The first test checks that login
 * and logout of the single default account reach a listener added on the proxy, and that the
 * getters pass through. The second test injects a second account over the default, cancels its
 * login, and checks that the proxy switches back silently and afterwards relays only the default's
 * events.
 */
package com.meituan.grocery.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.grocery.logistics.base.service.account.AccountListener;
import com.meituan.grocery.logistics.base.service.account.LogisticsAccountInterface;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.initializer.XmsInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The account proxy follows the injected account and relays its events. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /** An account service as a sign-in module would register it; login/logout come from its server. */
    static class TestAccount implements LogisticsAccountInterface {
        final String id;
        final List<AccountListener> listeners = new ArrayList<>();
        /**
         * The token alone decides the login state, and isLogin, and through it getUserId, read it.
         */
        String token = "";

        TestAccount(String id) {
            this.id = id;
        }

        void serverLogin(String newToken) {
            token = newToken;
            // Looping over a copy means a listener that adds or removes listeners during the
            // callback cannot cause a ConcurrentModificationException. The same holds for the two
            // methods below.
            for (AccountListener l : new ArrayList<>(listeners)) {
                l.onLogin();
            }
        }

        void serverLogout() {
            token = "";
            for (AccountListener l : new ArrayList<>(listeners)) {
                l.onLogout();
            }
        }

        void userCancels() {
            for (AccountListener l : new ArrayList<>(listeners)) {
                l.onLoginCanceled();
            }
        }

        @Override public void init(Application application) { }
        @Override public void login() { }
        /**
         * Logout is routed through serverLogout, so a logout called on the proxy still fires
         * onLogout on the listeners.
         */
        @Override public void logout() { serverLogout(); }
        @Override public boolean isLogin() { return !token.isEmpty(); }
        @Override public void addAccountListener(AccountListener l) { listeners.add(l); }
        @Override public void removeAccountListener(AccountListener l) { listeners.remove(l); }
        /**
         * Gives 4242 while a token is held and -1 otherwise, which is what the first test asserts
         * after login.
         */
        @Override public long getUserId() { return isLogin() ? 4242L : -1L; }
        @Override public String getToken() { return token; }
        @Override public String getNickName() { return "picker " + id; }
        @Override public String getPhone() { return ""; }
        @Override public String getAccountId() { return id; }
        @Override public String getAccountType() { return "test"; }
    }

    static class Events implements AccountListener {
        final List<String> seen = new ArrayList<>();
        @Override public void onLogin() { seen.add("login"); }
        @Override public void onLoginCanceled() { seen.add("canceled"); }
        @Override public void onLogout() { seen.add("logout"); }
        @Override public void onTokenRefresh() { seen.add("refresh"); }
    }

    @Test
    public void loginAndLogoutOfTheInjectedAccountReachTheAppsListeners() {
        XmsInitializer.init(RuntimeEnvironment.getApplication());
        TestAccount sso = new TestAccount("sso");
        ServiceLoaderUtil.injectDefaultAccount(sso);
        // The proxy, not sso itself, is what the tests talk to. getUserToken and getLoginType on
        // the proxy must return the account's token and account type.
        LogisticsAccountInterface account = ServiceLoaderUtil.getAccount();
        Events events = new Events();
        account.addAccountListener(events);
        assertFalse(account.isLogin());

        sso.serverLogin("tk-1");
        assertTrue(account.isLogin());
        assertEquals("tk-1", account.getUserToken());
        assertEquals(4242L, account.getUserId());
        assertEquals("test", account.getLoginType());

        // The logout goes from the proxy to TestAccount.logout, which clears the token and emits
        // the "logout" event asserted below.
        account.logout();
        assertFalse(account.isLogin());
        assertEquals(java.util.Arrays.asList("login", "logout"), events.seen);
    }

    @Test
    public void aCanceledLoginFallsBackToThePreviousAccount() {
        XmsInitializer.init(RuntimeEnvironment.getApplication());
        TestAccount sso = new TestAccount("sso2");
        TestAccount passport = new TestAccount("passport");
        ServiceLoaderUtil.injectDefaultAccount(sso);
        ServiceLoaderUtil.injectAccount(passport);
        LogisticsAccountInterface account = ServiceLoaderUtil.getAccount();
        Events events = new Events();
        account.addAccountListener(events);
        assertEquals("passport", account.getAccountId());

        passport.userCancels();
        assertEquals("sso2", account.getAccountId());
        // two accounts in the history: the cancel is a switch back, not news for the listeners
        assertTrue(events.seen.isEmpty());
        // events now come from the account switched back to
        sso.serverLogin("tk-2");
        assertEquals(java.util.Collections.singletonList("login"), events.seen);
        // The listener now follows sso2, so passport's login adds nothing and the count stays at
        // 1.
        passport.serverLogin("tk-3");
        assertEquals(1, events.seen.size());
    }
}
