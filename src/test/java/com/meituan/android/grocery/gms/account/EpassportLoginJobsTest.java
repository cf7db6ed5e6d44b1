package com.meituan.android.grocery.gms.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.grocery.gms.R;
import com.meituan.android.grocery.gms.account.config.GmsAccountConfigCenter;
import com.meituan.android.grocery.gms.account.epassport.GMSEpassportManager;
import com.meituan.android.grocery.gms.account.epassport.ui.login.GmsLoginActivity;
import com.meituan.android.grocery.gms.account.epassport.ui.register.GmsRegisterActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dianping.base.push.pushservice.PushManager;
import com.meituan.epassport.base.widgets.EPassportFormEditText;
import com.meituan.grocery.logistics.base.service.account.AccountListener;
import com.meituan.grocery.logistics.base.service.account.LogisticsAccountInterface;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.initializer.XmsInitializer;
import com.meituan.grocery.logistics.route.RouterHelper;
import com.meituan.grocery.logistics.watermark.WaterMarkDrawable;
import com.meituan.grocery.logistics.web.container.WebActivity;
import com.sankuai.meituan.android.knb.KNBWebFragment;
import com.sankuai.meituan.android.knb.KnbPage;

import localserver.LocalServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The merchant (e-passport) login of gms, from the app's full init. */
@RunWith(RobolectricTestRunner.class)
public class EpassportLoginJobsTest {
    private Application app;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        XmsInitializer.init(app);
    }

    // The login switches follow the Horn config "gms_login_config" that the app's init listens to; the
    // app's default account follows them (SSO, or the merchant account "gms-ep-account")
    @Test
    public void loginSwitchesFollowTheHornConfig() {
        assertTrue(GmsAccountConfigCenter.isSsoEnabled());
        assertFalse(ServiceLoaderUtil.getDefaultAccount() instanceof GMSEpassportManager);
        assertFalse(GmsAccountConfigCenter.isEpassportRegisterDisabled());

        Horn.updateLocalConfig("gms_login_config", "{\"gms_account_default_type\":\"epassport\","
                + "\"gms_enable_epassport_register\":false,"
                + "\"gms_sso_register_config\":{\"url\":\"https://register.example/page\",\"enable\":true}}");

        assertFalse(GmsAccountConfigCenter.isSsoEnabled());
        assertTrue(ServiceLoaderUtil.getDefaultAccount() instanceof GMSEpassportManager);
        assertTrue(GmsAccountConfigCenter.isEpassportRegisterDisabled());
        assertFalse(GmsAccountConfigCenter.isSsoBackToEpassportDisabled());
        assertEquals("https://register.example/page", GmsAccountConfigCenter.getSsoRegisterConfig().getUrl());
        assertTrue(GmsAccountConfigCenter.getSsoRegisterConfig().isVisible());
    }

    private final GMSEpassportManager account = (GMSEpassportManager) ServiceLoaderUtil.getService(
            LogisticsAccountInterface.class, GMSEpassportManager.ACCOUNT_KEY);
    private final int[] logins = {0};

    /** The merchant account's login(), as the app calls it: the login page opens; its listeners are counted. */
    private GmsLoginActivity openLoginPage() {
        LocalServer.get();
        assertFalse(account.isLogin());
        account.addAccountListener(new AccountListener() {
            @Override
            public void onLogin() {
                logins[0]++;
            }

            @Override
            public void onLogout() {
            }

            @Override
            public void onTokenRefresh() {
            }
        });
        account.login();
        GmsLoginActivity page = Robolectric.buildActivity(GmsLoginActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** Runs the main looper until done (a busy machine answers the local server slowly: up to a minute). */
    private static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    private static String call(String path, String json) throws Exception {
        Request.Builder request = new Request.Builder().url(LocalServer.get().baseUrl() + path);
        if (json != null) {
            request.post(RequestBody.create(MediaType.get("application/json"), json));
        }
        try (okhttp3.Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return response.body().string();
        }
    }

    // The merchant account's login() opens the login page; account + password sign in on the merchant
    // server (a wrong password is refused with the server's message); the account is then logged in with the
    // server's token and biz account, its listeners hear of it and the page closes
    @Test
    public void merchantPasswordLoginSignsInAndClosesThePage() throws Exception {
        call("localserver/epassport/customers", "{\"login\":\"shop01\",\"password\":\"pw1\","
                + "\"mobile\":\"13900000001\",\"name\":\"一号店\",\"bizAcctId\":501,\"accounts\":[]}");
        GmsLoginActivity page = openLoginPage();
        ((EPassportFormEditText) page.findViewById(R.id.pfet_input_account)).setText("shop01");
        ((EPassportFormEditText) page.findViewById(R.id.pfet_input_password)).setText("wrong");
        ((CheckBox) page.findViewById(R.id.cb_privacy_check)).setChecked(true);
        page.findViewById(R.id.account_login_btn).performClick();
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(account.isLogin());

        Thread.sleep(1100);
        ((EPassportFormEditText) page.findViewById(R.id.pfet_input_password)).setText("pw1");
        page.findViewById(R.id.account_login_btn).performClick();
        await(() -> logins[0] == 1);
        assertTrue(account.isLogin());
        assertTrue(account.getToken().startsWith("ep-shop01-"));
        assertEquals(501, account.getUserId());
        assertEquals("一号店", account.getAccountName());
        assertTrue(page.isFinishing());
    }

    /** A web page opened as the app opens one. */
    private WebActivity openWebPage(String url) {
        RouterHelper.openUrl(app, url);
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(WebActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private static KnbPage knb(WebActivity web) throws Exception {
        Field core = KNBWebFragment.class.getDeclaredField("a");
        core.setAccessible(true);
        return (KnbPage) core.get(web.getSupportFragmentManager().getFragments().get(0));
    }

    // With the merchant login as the app's default, a web page's KNB login opens the merchant
    // login page; a user who backs out of it has the page's call answered "fail" (and the pages closed); once the
    // merchant signs in from the next page, that page alone is answered "success" with the biz account id, the push
    // token is reported with that id as its epassportId, and new pages show the id as their watermark
    @Test
    public void aWebPageSignsTheMerchantIn() throws Exception {
        call("localserver/epassport/customers", "{\"login\":\"shop02\",\"password\":\"pw2\","
                + "\"mobile\":\"13900000002\",\"name\":\"二号店\",\"bizAcctId\":502,\"accounts\":[]}");
        Horn.updateLocalConfig("gms_login_config", "{\"gms_account_default_type\":\"epassport\"}");
        PushManager.connect(app);
        WebActivity firstWeb = openWebPage("https://h5.example.com/stock");
        KnbPage first = knb(firstWeb);
        first.call("login", new JSONObject(), "l0");
        // the user backs out: the back key finishes the page (Robolectric's back press does not reach its finish())
        Robolectric.buildActivity(GmsLoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get().finish();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, first.callbacks().size());
        assertEquals("l0", first.callbacks().get(0).getString("callbackId"));
        assertEquals("fail", first.callbacks().get(0).getString("status"));
        assertTrue(firstWeb.isFinishing());

        KnbPage page = knb(openWebPage("https://h5.example.com/orders"));
        page.call("login", new JSONObject(), "l1");
        GmsLoginActivity login = Robolectric.buildActivity(GmsLoginActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EPassportFormEditText) login.findViewById(R.id.pfet_input_account)).setText("shop02");
        ((EPassportFormEditText) login.findViewById(R.id.pfet_input_password)).setText("pw2");
        ((CheckBox) login.findViewById(R.id.cb_privacy_check)).setChecked(true);
        login.findViewById(R.id.account_login_btn).performClick();
        await(() -> !page.callbacks().isEmpty());
        JSONObject answer = page.callbacks().get(0);
        assertEquals("l1", answer.getString("callbackId"));
        assertEquals("success", answer.getString("status"));
        assertEquals("502", answer.getString("userId"));
        assertEquals(1, first.callbacks().size());

        await(() -> LocalServer.get().store().get("push/token/502") != null);
        assertEquals(PushManager.getToken(app),
                ((JsonObject) LocalServer.get().store().get("push/token/502")).get("pushtoken").getAsString());
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup decor = (ViewGroup) next.getWindow().getDecorView();
        Field text = WaterMarkDrawable.class.getDeclaredField("text");
        text.setAccessible(true);
        assertEquals("502", text.get(decor.getChildAt(decor.getChildCount() - 1).getBackground()));
        // the other tests of this class start from the default login config
        Horn.updateLocalConfig("gms_login_config", "");
    }

    // "register" on the login page opens the sign-up page; a code is sent to the phone, and the phone with
    // that code signs up a new merchant on the server, who is then logged in; both pages close
    @Test
    public void signUpFromTheLoginPageLogsTheNewMerchantIn() throws Exception {
        Horn.updateLocalConfig("gms_login_config", "{\"gms_enable_epassport_register\":true}");
        GmsLoginActivity loginPage = openLoginPage();
        loginPage.findViewById(R.id.register_tv).performClick();
        GmsRegisterActivity signUp = Robolectric.buildActivity(GmsRegisterActivity.class,
                shadowOf(loginPage).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        EPassportFormEditText phone = signUp.findViewById(R.id.user_register_phone);
        EPassportFormEditText captcha = signUp.findViewById(R.id.user_register_captcha);
        phone.setText("13900000009");
        ((ViewGroup) captcha.getChildAt(0)).getChildAt(1).performClick();
        await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        String code = JsonParser.parseString(call("localserver/epassport/sms/13900000009", null))
                .getAsJsonObject().get("code").getAsString();
        captcha.setText(code);
        ((CheckBox) signUp.findViewById(R.id.cb_privacy_check)).setChecked(true);
        signUp.findViewById(R.id.user_register_button_submit).performClick();

        await(() -> logins[0] == 1);
        assertTrue(account.isLogin());
        assertEquals("13900000009", account.getAccountName());
        assertTrue(signUp.isFinishing());
        assertTrue(loginPage.isFinishing());
    }
}
