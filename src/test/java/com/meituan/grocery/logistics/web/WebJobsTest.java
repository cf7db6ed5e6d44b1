package com.meituan.grocery.logistics.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.dianping.base.push.pushservice.PushManager;
import com.google.gson.JsonObject;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.initializer.XmsInitializer;
import com.meituan.grocery.logistics.route.RouterHelper;
import com.meituan.grocery.logistics.sso.SsoAccountJobsTest;
import com.meituan.grocery.logistics.web.bridge.JsBridgePerformer;
import com.meituan.grocery.logistics.web.container.WebActivity;
import com.meituan.grocery.logistics.web.container.WebFragment;
import com.sankuai.meituan.android.knb.KnbPage;
import com.sankuai.meituan.android.knb.w;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

import localserver.LocalServer;

/**
 * The web page jobs: the app's start sets up the web container (WebInitializer), a web URL opened through the
 * router shows in WebActivity with the app's parameters, and the page's bridge calls reach the app's answers
 * (JsBridgePerformer) and the scan handler (ScanCodeJsHandler).
 */
@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {

    private static KnbPage page(WebActivity activity) throws Exception {
        WebFragment fragment = (WebFragment) activity.getSupportFragmentManager().getFragments().get(0);
        Field a = com.sankuai.meituan.android.knb.KNBWebFragment.class.getDeclaredField("a");
        a.setAccessible(true);
        return (KnbPage) a.get(fragment);
    }

    private static JSONObject last(KnbPage page) {
        shadowOf(Looper.getMainLooper()).idle();
        List<JSONObject> callbacks = page.callbacks();
        return callbacks.get(callbacks.size() - 1);
    }

    private static WebActivity openWebPage(Application app, String url) {
        shadowOf(app).clearNextStartedActivities();
        RouterHelper.openUrl(app, url);
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(WebActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    // A page's KNB login opens the SSO pages and is answered "success" with the
    // id of the MIS account the user signed in with; the sign-in reports the push token under the MIS; the next web
    // page gets the id; the page's KNB logout is answered
    @Test
    public void aWebPageSignsTheSsoUserInAndOut() throws Exception {
        LocalServer server = LocalServer.get();
        Application app = RuntimeEnvironment.getApplication();
        XmsInitializer.init(app);
        PushManager.connect(app);
        KnbPage page = page(openWebPage(app, "https://h5.example.com/stock?wave=3"));

        page.call("login", new JSONObject(), "l1");
        SsoAccountJobsTest.signInOnTheSsoPages(app);
        SsoAccountJobsTest.await(() -> !page.callbacks().isEmpty());
        JSONObject login = last(page);
        assertEquals("l1", login.getString("callbackId"));
        assertEquals("success", login.getString("status"));
        assertEquals("32", login.getString("userId"));

        SsoAccountJobsTest.await(() -> server.store().get("push/token/wangwu02") != null);
        assertEquals(PushManager.getToken(app), ((JsonObject) server.store().get("push/token/wangwu02")).get("pushtoken").getAsString());

        WebActivity next = openWebPage(app, "https://h5.example.com/orders");
        assertEquals("32", Uri.parse(shadowOf(next.getWebView()).getLastLoadedUrl()).getQueryParameter("userid"));

        KnbPage nextPage = page(next);
        nextPage.call("logout", new JSONObject(), "o1");
        SsoAccountJobsTest.await(() -> !nextPage.callbacks().isEmpty());
        assertEquals("o1", last(nextPage).getString("callbackId"));
        assertEquals("success", last(nextPage).getString("status"));
        assertFalse(ServiceLoaderUtil.getAccount().isLogin());
    }

    @Test
    public void aWebUrlOpensInTheWebPageAndItsBridgeCallsAreAnswered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        XmsInitializer.init(app);
        assertTrue("the start hands the app's bridge to the web container", w.bridge() instanceof JsBridgePerformer);

        RouterHelper.openUrl(app, "https://h5.example.com/stock?wave=3");
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, intent).setup();
        WebActivity activity = controller.get();
        WebView webView = activity.getWebView();
        Uri loaded = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        assertEquals("h5.example.com", loaded.getHost());
        assertEquals("3", loaded.getQueryParameter("wave"));
        assertEquals("android", loaded.getQueryParameter("utm_medium"));
        assertEquals(ServiceLoaderUtil.getUuidFetcher().getUuid(app), loaded.getQueryParameter("uuid"));
        assertEquals(app.getPackageName(), loaded.getQueryParameter("utm_term"));

        KnbPage page = page(activity);
        assertNotNull("the app's title bar is on the page", page.titleBarOptions().titleBar);

        // getUserInfo: a signed-out user gets the placeholders and the device uuid.
        page.call("getUserInfo", new JSONObject(), "u1");
        JSONObject user = last(page);
        assertEquals("success", user.getString("status"));
        assertEquals("-1", user.getString("userId"));
        assertEquals(ServiceLoaderUtil.getUuidFetcher().getUuid(app), user.getString("uuid"));

        // getCity is not offered: the page is told it failed.
        page.call("getCity", new JSONObject(), "c1");
        assertEquals("fail", last(page).getString("status"));

        // scanQRCode opens the app's scan page for a result; the scanned text goes back to the page.
        page.call("scanQRCode", new JSONObject().put("needResult", 1), "s1");
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, scan.getAction());
        assertEquals(app.getPackageName(), scan.getPackage());
        shadowOf(activity).receiveResult(scan, 1001, new Intent().putExtra("result", "6901234567892"));
        JSONObject scanned = last(page);
        assertEquals("s1", scanned.getString("callbackId"));
        assertEquals("6901234567892", scanned.getString("scanResult"));

        // A cancelled scan is reported as a failure.
        page.call("scanQRCode", new JSONObject(), "s2");
        scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(scan, android.app.Activity.RESULT_CANCELED, null);
        assertEquals("fail", last(page).getString("status"));

        // Back with no page history closes the web page.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
