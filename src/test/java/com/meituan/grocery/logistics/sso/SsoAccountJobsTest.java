package com.meituan.grocery.logistics.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.initializer.XmsInitializer;
import com.meituan.grocery.logistics.jservice.sso.ISSOConfigFetcher;
import com.meituan.grocery.logistics.jservice.sso.ISSOMisOperator;
import com.meituan.grocery.logistics.sso.sso.SsoBridgeActivity;
import com.meituan.grocery.logistics.sso.sso.SsoSharePrefrenceHelper;
import com.meituan.msi.MsiApiPortal;
import com.meituan.msi.api.sso.model.GetSsoAccountListResp;
import com.meituan.msi.api.sso.model.SsoLoginResult;
import com.meituan.msi.api.sso.model.SsoUserInfo;
import com.meituan.msi.bean.MsiCallback;
import com.meituan.ssologin.view.activity.JTLoginActivity;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import localserver.LocalServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** SSO sign-in of the app's account service, from an MSI page through the SSO screens. */
@RunWith(RobolectricTestRunner.class)
public class SsoAccountJobsTest {
    /** The host app's SSO settings (the app module registers its own under "sso-fetcher"). */
    public static class Config implements ISSOConfigFetcher {
        @Override public String getAppId() { return null; }
        @Override public String getAppSecret() { return null; }
        @Override public String getRedirectUrl() { return null; }
        @Override public String getUserId() { return "Warehouse"; }
        @Override public String getPhone() { return null; }
        @Override public String getToken() { return "gms-client"; }
        @Override public View.OnClickListener getLeftButtonListener() { return null; }
        @Override public View.OnClickListener getRightButtonListener() { return null; }
        @Override public Map<String, String> getExtraParams() { return null; }
    }

    /** An SSO account service whose user has no MIS accounts. */
    public static class NoAccounts implements ISSOMisOperator {
        @Override public void fetchAccountList(AccountListCallback callback) { callback.onSuccess(new ArrayList<>(), "sso"); }
        @Override public void bindAccount(long userId, String account, BindResultCallback callback) { }
    }

    private Application app;
    private MsiApiPortal portal;
    private Activity page;
    /** The ServiceLoader's registry (interface name -> key -> class name). */
    private Map<String, Map<String, String>> services;

    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @SuppressWarnings("unchecked")
    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        XmsInitializer.init(app);
        Field map = ServiceLoader.class.getDeclaredField("serviceMap");
        map.setAccessible(true);
        services = (Map<String, Map<String, String>>) map.get(null);
        Map<String, String> fetchers = new HashMap<>();
        fetchers.put(ISSOConfigFetcher.SSO_KEY, Config.class.getName());
        services.put(ISSOConfigFetcher.class.getName(), fetchers);
        portal = MsiApiPortal.getInstance(app);
        page = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Ends a sign-in that the app started (the SSO bridge is the next page): the SSO server knows wangwu with the MIS
     * accounts wangwu (id 31) and wangwu02 (id 32); wangwu signs in on the SSO page and picks wangwu02.
     */
    public static SsoBridgeActivity signInOnTheSsoPages(Application app) throws Exception {
        String user = "{\"account\":\"wangwu\",\"password\":\"pw-9\",\"mobile\":\"13912345678\",\"accounts\":["
                + "{\"id\":31,\"account\":\"wangwu\",\"loginName\":\"wangwu\",\"mobile\":\"13912345678\"},"
                + "{\"id\":32,\"account\":\"wangwu02\",\"loginName\":\"wangwu02\",\"mobile\":\"13912345678\"}]}";
        new OkHttpClient().newCall(new Request.Builder().url(LocalServer.get().baseUrl() + "localserver/sso/users")
                .post(RequestBody.create(MediaType.get("application/json"), user)).build()).execute().close();
        Intent bridgeIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(SsoBridgeActivity.class.getName(), bridgeIntent.getComponent().getClassName());
        ActivityController<SsoBridgeActivity> bridge = Robolectric.buildActivity(SsoBridgeActivity.class, bridgeIntent).setup();
        Intent loginIntent = shadowOf(bridge.get()).getNextStartedActivity();
        JTLoginActivity loginPage = Robolectric.buildActivity(JTLoginActivity.class, loginIntent).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) loginPage.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(1)).setText("wangwu");
        ((EditText) form.getChildAt(2)).setText("pw-9");
        form.getChildAt(3).performClick();
        await(loginPage::isFinishing);
        shadowOf(bridge.get()).receiveResult(loginIntent, shadowOf(loginPage).getResultCode(), shadowOf(loginPage).getResultIntent());

        await(() -> bridge.get().findViewById(com.meituan.grocery.logistics.sso.R.id.lv_sso_mis) != null);
        ListView accounts = bridge.get().findViewById(com.meituan.grocery.logistics.sso.R.id.lv_sso_mis);
        assertEquals("+86139****5678 绑定了多个账号，请选择登录账号",
                ((TextView) bridge.get().findViewById(com.meituan.grocery.logistics.sso.R.id.tv_sso_mis_tips)).getText().toString());
        assertEquals(2, accounts.getAdapter().getCount());
        accounts.performItemClick(accounts.getAdapter().getView(1, null, accounts), 1, 1);
        await(() -> ServiceLoaderUtil.getAccount().isLogin());
        return bridge.get();
    }

    /** A page asks ssoLogin; the user signs in on the SSO page and picks the second MIS account. */
    private MsiCallback signIn() throws Exception {
        MsiCallback login = portal.invoke("ssoLogin", "{}", page, app, null);
        SsoBridgeActivity bridge = signInOnTheSsoPages(app);
        await(login::isAnswered);
        assertTrue(bridge.isFinishing());
        return login;
    }

    // The SSO page hands back no login result: the bridge closes and the page's ssoLogin is told it was canceled
    @Test
    public void aLoginWithoutAResultClosesTheBridge() throws Exception {
        MsiCallback login = portal.invoke("ssoLogin", "{}", page, app, null);
        ActivityController<SsoBridgeActivity> bridge = Robolectric.buildActivity(SsoBridgeActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        Intent loginIntent = shadowOf(bridge.get()).getNextStartedActivity();
        shadowOf(bridge.get()).receiveResult(loginIntent, Activity.RESULT_OK, new Intent());
        assertTrue(bridge.get().isFinishing());
        await(login::isAnswered);
        assertEquals(com.meituan.grocery.logistics.msimodule.impl.sso.SsoLoginApiImpl.ERROR_LOGIN_CANCELED, login.getErrno());
    }

    // Login through the bridge; the account service and the MSI user info follow
    // (one test: the account service is a process-wide singleton)
    @Test
    public void anMsiPageSignsInWithTheChosenMisAccount() throws Exception {
        MsiCallback login = signIn();
        assertTrue(login.getErrMsg(), login.isSuccess());
        SsoLoginResult result = (SsoLoginResult) login.getData();
        assertEquals("wangwu02", result.account);
        assertTrue(result.token.startsWith("ssoid-"));
        assertTrue(ServiceLoaderUtil.getAccount().isLogin());
        assertEquals(result.token, ServiceLoaderUtil.getAccount().getToken());
        assertEquals("sso", ServiceLoaderUtil.getAccount().getLoginType());
        // the user's id is the chosen MIS account's (the account service's own key is no user id)
        assertEquals("32", ServiceLoaderUtil.getAccount().getUid());
        // A build that is no dev build signs in against the production SSO server
        assertTrue(com.meituan.ssologin.EnvironmentSelector.getEnvironment()
                instanceof com.meituan.ssologin.EnvironmentSelector.ProductionConfig);

        SsoUserInfo info = (SsoUserInfo) portal.invoke("getSsoUserInfoSync", "{}").getData();
        assertEquals("wangwu02", info.account);
        // a signed-in user answers at once
        assertEquals("wangwu02", ((SsoLoginResult) portal.invoke("ssoLogin", "{}", page, app, null).getData()).account);

        // List the MIS accounts and switch to another; then sign out
        MsiCallback list = portal.invoke("getSsoAccountList", "{}", page, app, null);
        await(list::isAnswered);
        GetSsoAccountListResp accounts = (GetSsoAccountListResp) list.getData();
        assertEquals(2, accounts.accountList.size());
        assertEquals(32, accounts.accountList.get(1).id);
        assertEquals(1, accounts.accountList.get(1).currentAccount);

        MsiCallback switched = portal.invoke("switchSsoAccount", "{\"accountId\":31,\"loginName\":\"wangwu\"}", page, app, null);
        await(switched::isAnswered);
        assertTrue(switched.getErrMsg(), switched.isSuccess());
        assertEquals("wangwu", ServiceLoaderUtil.getAccount().getUserName());
        assertEquals("31", ServiceLoaderUtil.getAccount().getUid());
        // The switched-to user is kept for the next start (UserCenter.init reads it back this way)
        assertEquals("wangwu", SsoSharePrefrenceHelper.getPersistedUser(app).first.mis);

        MsiCallback unknown = portal.invoke("switchSsoAccount", "{\"accountId\":99,\"loginName\":\"x\"}", page, app, null);
        await(unknown::isAnswered);
        assertEquals(5000 + 20404, unknown.getErrno());

        MsiCallback logout = portal.invoke("ssoLogout", "{}", page, app, null);
        await(logout::isAnswered);
        assertTrue(logout.isSuccess());
        assertFalse(ServiceLoaderUtil.getAccount().isLogin());
        assertFalse(((SsoUserInfo) portal.invoke("getSsoUserInfoSync", "{}").getData()).isLogin);
    }

    // The account service reports success with no accounts: the page is still answered
    @Test
    public void anEmptyAccountListIsAnswered() throws Exception {
        Map<String, String> operators = services.get(ISSOMisOperator.class.getName());
        String real = operators.put(ISSOMisOperator.MIS_KEY, NoAccounts.class.getName());
        try {
            MsiCallback list = portal.invoke("getSsoAccountList", "{}", page, app, null);
            await(list::isAnswered);
            assertTrue(list.isSuccess());
        } finally {
            operators.put(ISSOMisOperator.MIS_KEY, real);
        }
    }
}
