/*
 * Runs the SSO SDK against the local server's sign-in endpoints the way a host app would: setUp
 * registers one user with two linked accounts on the server and builds an SsoManager for a fresh
 * Activity, and each test then calls the manager's asynchronous methods and waits on their
 * callbacks. The long test follows the order of a session: a password login stores a TGC in
 * TgcStore, then the account list, account switch, ssoid renewal, device management and logout run
 * after it. The static await defined here is also imported by the other test classes to poll while
 * idling the main looper.
 */
package com.meituan.ssologin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.meituan.ssologin.entity.AccountInfo;
import com.meituan.ssologin.utils.TgcStore;
import com.meituan.ssologin.view.activity.DeviceManagementActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The SSO SDK as a host app builds it, against the local server's sign-in endpoints. */
@RunWith(RobolectricTestRunner.class)
public class SsoLoginJobsTest {
    private Activity activity;
    private SsoManager sso;

    /**
     * Polls done every 5 ms for up to 10 seconds, idling the main looper each round so callbacks
     * posted there can run; running out of time fails through the assertion with "timed out".
     */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Before
    public void setUp() throws Exception {
        LocalServer server = LocalServer.get();
        // The seeded user: "pw-1" is the password that signs in, and the accounts with ids 11 and
        // 12 are what the list and switch calls see.
        String user = "{\"account\":\"zhangsan\",\"password\":\"pw-1\",\"accounts\":["
                + "{\"id\":11,\"account\":\"zhangsan\",\"loginName\":\"zhangsan\",\"entName\":\"A\"},"
                + "{\"id\":12,\"account\":\"zhangsan02\",\"loginName\":\"zhangsan02\",\"entName\":\"B\"}]}";
        new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "localserver/sso/users")
                .post(RequestBody.create(MediaType.get("application/json"), user)).build()).execute().close();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The app name given here comes back as clientId in the login result.
        sso = new SsoManager.SsoBuilder().setAppName("gms-client").setHostAppId2(7).setHostType(HostType.TEST)
                .build(activity);
    }

    private String login(String password) throws Exception {
        AtomicReference<String> result = new AtomicReference<>();
        // Each callback writes a distinct form into result: the raw success string, "failure:"
        // plus the message, or "degrade", so the caller can tell them apart.
        sso.loginWithPassword(activity, "zhangsan", password, 1, new LoginCallback() {
            @Override public void onSuccess(String r) { result.set(r); }
            @Override public void onFailure(String msg) { result.set("failure:" + msg); }
            @Override public void onDegrade() { result.set("degrade"); }
        });
        await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void signInListSwitchRenewAndLogOut() throws Exception {
        // A wrong password ends in onFailure with a null message, giving "failure:null", and
        // leaves TgcStore returning an empty string.
        assertEquals("failure:null", login("wrong"));
        assertEquals("", TgcStore.getInstance().getTgc());

        JSONObject ok = new JSONObject(login("pw-1"));
        assertEquals("zhangsan", ok.getString("account"));
        assertEquals("gms-client", ok.getString("clientId"));
        assertTrue(ok.getString("ssoid").startsWith("ssoid-"));
        // The TGC stored by the good login; logout later empties it.
        String tgc = TgcStore.getInstance().getTgc();
        assertTrue(tgc.startsWith("TGC-"));

        AtomicReference<List<AccountInfo>> accounts = new AtomicReference<>();
        // onError is empty, so a failed account list only shows up as the await timing out.
        sso.getAccountList(activity, "gms-client", new AccountListCallback() {
            @Override public void onAccountsLoaded(List<AccountInfo> list) { accounts.set(list); }
            @Override public void onError(int code, String msg) { }
        });
        await(() -> accounts.get() != null);
        assertEquals(2, accounts.get().size());
        assertEquals("zhangsan02", accounts.get().get(1).getAccount());

        AtomicReference<String> switched = new AtomicReference<>();
        // Switches to account id 12; the result JSON names the second seeded account.
        sso.changeAccount(activity, "gms-client", 12L, new ChangeAccountCallback() {
            @Override public void onSuccess(String r) { switched.set(r); }
            @Override public void onError(int code, String msg) { switched.set("error:" + code); }
        });
        await(() -> switched.get() != null);
        assertEquals("zhangsan02", new JSONObject(switched.get()).getString("account"));

        AtomicReference<String> renewed = new AtomicReference<>();
        RenewalCallback renewal = new RenewalCallback() {
            @Override public void onSuccess(String ssoid, long expire, String type) { renewed.set(ssoid + "/" + expire); }
            @Override public void onResponse(com.meituan.ssologin.entity.response.TgcLoginResponse r) { }
            @Override public void onError(int code, String msg) { renewed.set("error:" + code); }
        };
        // While the session is live, renewal reports ssoid and expiry joined by "/", and the
        // expiry expected is 3600.
        sso.renewSsoid(activity, "gms-client", renewal);
        await(() -> renewed.get() != null);
        assertTrue(renewed.get(), renewed.get().endsWith("/3600"));

        // startDeviceManagement only records a started Intent; the test builds
        // DeviceManagementActivity from it itself.
        sso.startDeviceManagement(activity);
        DeviceManagementActivity devices = Robolectric.buildActivity(DeviceManagementActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The first child of the content view is a LinearLayout whose rows appear once the device
        // list loads; two are expected, the first labelled with Build.MODEL.
        android.widget.LinearLayout rows = (android.widget.LinearLayout) ((android.view.ViewGroup) devices.findViewById(android.R.id.content)).getChildAt(0);
        await(() -> rows.getChildCount() == 2);
        assertEquals(android.os.Build.MODEL, ((android.widget.TextView) rows.getChildAt(0)).getText().toString());
        // Clicking the second row is expected to take the list from 2 rows to 0.
        rows.getChildAt(1).performClick();
        await(() -> rows.getChildCount() == 0);

        // Kept so the old TGC can be put back after logout.
        String before = TgcStore.getInstance().getTgc();
        sso.logout2(activity);
        assertEquals("", TgcStore.getInstance().getTgc());
        // logout2 empties the TGC before returning, but the logout report with status 200 arrives
        // later, so it is awaited.
        await(() -> com.meituan.ssologin.utils.ssocat.SsoCatReporter.reports().contains("sso_account_logout:200"));
        // With the old TGC restored, renewal now fails with error code 20102 rather than
        // succeeding, so logout ended the session on the server as well as locally.
        TgcStore.getInstance().setTgc(before);
        // Cleared so the await waits for the new answer, not the earlier success.
        renewed.set(null);
        sso.renewSsoid(activity, "gms-client", renewal);
        await(() -> renewed.get() != null);
        assertEquals("error:20102", renewed.get());
    }

    @Test
    public void countryCodesAreGroupedByThePinyinInitialOfTheirChineseName() {
        AtomicReference<List<String>> initials = new AtomicReference<>();
        AtomicReference<List<com.meituan.ssologin.entity.CountryCode>> codes = new AtomicReference<>();
        // The callback has run by the time loadCountryCodes returns, since the results are read
        // with no await; the second list holds the initials the codes are grouped under.
        sso.loadCountryCodes((list, letters) -> { codes.set(list); initials.set(letters); });
        assertEquals("[M, R, X, Y, Z]", initials.get().toString());
        assertEquals("美国", codes.get().get(0).getChName());
        assertEquals("86", codes.get().get(codes.get().size() - 4).getCode());
    }

    @Test
    public void sessionHelpersTakeTheTgcFromItsCookieAndTheDeviceIdFromTheFingerprint() {
        // The cookie goes on whatever host the selected environment uses for SSO.
        String host = EnvironmentSelector.environment.getSsoHost();
        // The TGCX cookie is the last of the string
        android.webkit.CookieManager.getInstance().setCookie(host, "lang=zh");
        android.webkit.CookieManager.getInstance().setCookie(host, "TGCX=tgc-from-web");
        // syncTgcFromCookie takes the TGCX value out of that host's cookie string and stores it in
        // TgcStore.
        sso.syncTgcFromCookie();
        assertEquals("tgc-from-web", TgcStore.getInstance().getTgc());
        // The device id is checked straight after this call, with no await, and is expected to
        // carry the dfp1. prefix.
        com.meituan.ssologin.utils.device.DeviceFingerprintHelper.fetchDeviceFingerprint();
        assertTrue(com.meituan.ssologin.entity.AppInfo.getInstance().getDeviceId().startsWith("dfp1."));
    }
}
