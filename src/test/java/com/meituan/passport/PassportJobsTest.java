/*
 * Exercises passport features from outside. A web-page call through JsHandlerFactory writes user
 * info into the passport_user_info preferences, and monitor modules fetched by name from
 * MonitorModuleRegistry report failures into PassportMonitor.reports() and successes into
 * SkyeyeMonitor.reports(). Reports are strings of the form biz_passport/<module>/<event> followed
 * by a message or parameters, so they are checked by prefix or by substring. The outer-operator
 * failure report is held on the main looper and appears only once its clock is advanced.
 */
package com.meituan.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.dianping.titans.js.JsHandlerFactory;
import com.dianping.titans.js.g_2;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.monitor.PassportMonitor;
import com.meituan.passport.exception.skyeyemonitor.MonitorModuleRegistry;
import com.meituan.grocery.logistics.monitor.service.CtxSingletonInitializer;
import com.meituan.passport.exception.skyeyemonitor.module.AccountLoginMonitor;
import com.meituan.passport.exception.skyeyemonitor.module.OneKeyLoginMonitor;
import com.meituan.passport.exception.skyeyemonitor.module.OuterOperatorShowMonitor;
import com.meituan.passport.login.LoginRecord;
import com.meituan.passport.exception.skyeyemonitor.module.RefreshTokenMonitor;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A web page updates the passport user info; the monitor modules report to skyeye. */
@RunWith(RobolectricTestRunner.class)
public class PassportJobsTest {

    @Test
    public void aWebPagePushesUserInfoIntoPassportStorage() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> callbacks = new ArrayList<>();
        g_2 host = new g_2(page, page, new g_2.Page() {
            // Each answer is recorded as "id:status" so the whole exchange can be compared as one
            // string.
            @Override public void onCallback(String id, JSONObject result) { callbacks.add(id + ":" + result.optString("status")); }
            @Override public void onEvent(JSONObject event) { }
        });
        // The call carries the username and the avatar URL and names its callback cb1; a success
        // answer and the stored username show the data was written.
        JsHandlerFactory.call(host, "meituan.updateUserInfo", new JSONObject("{\"username\":\"wangwu\",\"avatarurl\":\"a.png\"}"), "cb1");
        assertEquals("[cb1:success]", callbacks.toString());
        assertEquals("wangwu", page.getSharedPreferences("passport_user_info", Context.MODE_PRIVATE).getString("username", null));
    }

    @Test
    public void monitorsReportSuccessAndFailureUnderTheirModule() {
        // The module is looked up by its name and cast to its concrete monitor type; a wrong name
        // would fail at the cast or with null.
        AccountLoginMonitor login = (AccountLoginMonitor) MonitorModuleRegistry.getInstance().getModule("account_login");
        login.sendPasswordWrong(new ApiException("密码错误", 101005, "password"));
        // The report string is also used as the assertion message so a mismatch shows the whole
        // text.
        assertTrue(PassportMonitor.reports().get(0), PassportMonitor.reports().get(0)
                .startsWith("biz_passport/account_login/account_login_password_wrong: 账号密码错误"));
        ((RefreshTokenMonitor) MonitorModuleRegistry.getInstance().getModule("refresh_token")).sendRefreshSuccess();
        // A success goes to the skyeye list only, so the passport list still holds just the
        // earlier failure.
        assertEquals("biz_passport/refresh_token/refresh_token_success", SkyeyeMonitor.reports().get(0));
        assertEquals(1, PassportMonitor.reports().size());
    }

    // The one-key login monitors report why one-key login is not shown (no carrier, switch closed)
    @Test
    public void oneKeyLoginMonitorsReportWhyOneKeyLoginIsNotShown() {
        Application app = RuntimeEnvironment.getApplication();
        // The context singleton is initialised before the one-key module is used, as the other
        // test that reaches it also does.
        new CtxSingletonInitializer().initialize(app);
        OneKeyLoginMonitor oneKey = (OneKeyLoginMonitor) MonitorModuleRegistry.getInstance().getModule("couldOneKeyModule");
        List<String> ok = SkyeyeMonitor.reports();
        List<String> failed = PassportMonitor.reports();
        // The same module reports a success for a CHINA_MOBILE login type, and a noCarrier failure
        // for UNIQUE_SSO.
        oneKey.reportOneKeyLoginType(LoginRecord.LoginType.CHINA_MOBILE);
        assertTrue(last(ok), last(ok).startsWith("biz_passport/couldOneKeyModule/couldOneKeyModule_success"));
        oneKey.reportOneKeyLoginType(LoginRecord.LoginType.UNIQUE_SSO);
        assertTrue(last(failed), last(failed).startsWith("biz_passport/couldOneKeyModule/couldOneKeyModule_noCarrier"));
        // Once a SIM operator is set, the elder UNIQUE_SSO case reports switchClose and carries
        // the detected operator as phoneOperatorType.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator("46000");
        oneKey.reportElderOneKeyLoginType(LoginRecord.ElderLoginType.ELDER_UNIQUE_SSO);
        assertTrue(last(failed), last(failed).startsWith("biz_passport/couldOneKeyModule/couldOneKeyModule_switchClose"));
        assertTrue(last(failed), last(failed).contains("phoneOperatorType=china_mobile"));

        Map<String, Object> params = new HashMap<>();
        params.put("scene", "push");
        // The size before the call shows that sendOuterShowFailed does not report at once.
        int before = failed.size();
        ((OuterOperatorShowMonitor) MonitorModuleRegistry.getInstance().getModule("outer_operator_show"))
                .sendOuterShowFailed(params);
        assertEquals(before, failed.size());
        // Advancing the main looper by 5 s runs the held report, which names the outer-switch
        // event and carries the scene parameter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(last(failed), last(failed).startsWith("biz_passport/outer_operator_show/chinamobile_outer_switch_close"));
        assertTrue(last(failed), last(failed).contains("scene=push"));
    }

    private static String last(List<String> reports) {
        // Throws IndexOutOfBoundsException on an empty list, which fails the test at that check.
        return reports.get(reports.size() - 1);
    }
}
