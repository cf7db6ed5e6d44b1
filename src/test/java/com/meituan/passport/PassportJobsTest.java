package com.meituan.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.dianping.titans.js.JsHandlerFactory;
import com.dianping.titans.js.g_2;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.monitor.PassportMonitor;
import com.meituan.passport.exception.skyeyemonitor.MonitorModuleRegistry;
import com.meituan.passport.exception.skyeyemonitor.module.AccountLoginMonitor;
import com.meituan.passport.exception.skyeyemonitor.module.RefreshTokenMonitor;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** P-20, P-22: a web page updates the passport user info; the monitor modules report to skyeye. */
@RunWith(RobolectricTestRunner.class)
public class PassportJobsTest {

    @Test
    public void aWebPagePushesUserInfoIntoPassportStorage() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> callbacks = new ArrayList<>();
        g_2 host = new g_2(page, page, new g_2.Page() {
            @Override public void onCallback(String id, JSONObject result) { callbacks.add(id + ":" + result.optString("status")); }
            @Override public void onEvent(JSONObject event) { }
        });
        JsHandlerFactory.call(host, "meituan.updateUserInfo", new JSONObject("{\"username\":\"wangwu\",\"avatarurl\":\"a.png\"}"), "cb1");
        assertEquals("[cb1:success]", callbacks.toString());
        assertEquals("wangwu", page.getSharedPreferences("passport_user_info", Context.MODE_PRIVATE).getString("username", null));
    }

    @Test
    public void monitorsReportSuccessAndFailureUnderTheirModule() {
        AccountLoginMonitor login = (AccountLoginMonitor) MonitorModuleRegistry.getInstance().getModule("account_login");
        login.sendPasswordWrong(new ApiException("密码错误", 101005, "password"));
        assertTrue(PassportMonitor.reports().get(0), PassportMonitor.reports().get(0)
                .startsWith("biz_passport/account_login/account_login_password_wrong: 账号密码错误"));
        ((RefreshTokenMonitor) MonitorModuleRegistry.getInstance().getModule("refresh_token")).sendRefreshSuccess();
        assertEquals("biz_passport/refresh_token/refresh_token_success", SkyeyeMonitor.reports().get(0));
        assertEquals(1, PassportMonitor.reports().size());
    }
}
