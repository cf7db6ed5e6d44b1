/*
 * Starts the real app against a local server, sends one request through the app's own Retrofit
 * stack, and then makes the traffic provider update its stats. It reads back the day's stored
 * totals and checks them. Sent bytes must equal the request body the server saw, received bytes
 * must be positive, and the total must equal each of its splits (rx plus tx, foreground plus
 * background, Wi-Fi plus mobile). A second test checks that
 * PrivacyForbiddenException.throwBlackException throws only when passed true.
 */
package com.meituan.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.meituan.android.grocery.gms.splash.WelcomeActivity;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.netservice.BaseResponse;
import com.meituan.grocery.logistics.netservice.RetrofitInterface;
import com.meituan.metrics.traffic.BaseTrafficProvider;
import com.meituan.metrics.traffic.SystemTrafficProviderV26Plus;
import com.meituan.metrics.traffic.TrafficProviderFactory;
import com.meituan.metrics.traffic.hurl.PrivacyForbiddenException;
import com.meituan.metrics.util.TimeUtil;
import com.meituan.metrics.util.TrafficData;

import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.POST;

import localserver.LocalServer;
import rx.Observable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReference;

/** Metrics jobs: the app's daily traffic totals count what its own network stack sends and receives. */
@RunWith(RobolectricTestRunner.class)
public class MetricsJobsTest {
    /**
     * Retrofit interface for the local server's echo path; the JsonObject is sent as the POST
     * body.
     */
    interface EchoService {
        @POST("/localserver/echo/traffic")
        Observable<BaseResponse<JsonObject>> echo(@Body JsonObject body);
    }

    /**
     * Runs once before any test, so the property is already set when a test starts the app.
     */
    @BeforeClass
    public static void pointTheAppAtTheLocalServer() {
        System.setProperty(LocalServer.SETTING, "localhost");
    }

    /**
     * Grants location, launches the welcome screen and, if the policy dialog is there, taps agree
     * and idles the looper so the agreement is handled.
     */
    private static void startApp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        android.support.v4.app.Fragment policy = welcome.getSupportFragmentManager().findFragmentByTag("policyDialog");
        if (policy != null) {
            policy.getView().findViewById(com.meituan.android.grocery.gms.R.id.passport_policy_agree).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void dailyTotalsCountTheRequestsTheAppMakes() throws Exception {
        startApp();
        Application app = RuntimeEnvironment.getApplication();
        // On the Robolectric SDK the factory is expected to pick the V26Plus system provider.
        BaseTrafficProvider provider = TrafficProviderFactory.create(app);
        assertTrue(provider instanceof SystemTrafficProviderV26Plus);

        JsonObject request = new JsonObject();
        request.addProperty("appName", "grocerygms");
        EchoService echo = ServiceLoaderUtil.getService(RetrofitInterface.class, "logistics-retrofit")
                .getRetrofit().create(EchoService.class);
        AtomicReference<Object> answer = new AtomicReference<>();
        // Success and error both land in the same reference, so the wait ends either way; the
        // instanceof check below tells them apart and prints the value if it fails.
        echo.echo(request).subscribe(answer::set, answer::set);
        // Polls for up to 10 s, idling the main looper each round so callbacks posted to it can
        // run.
        for (long end = System.currentTimeMillis() + 10_000; answer.get() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue(String.valueOf(answer.get()), answer.get() instanceof BaseResponse);
        // The byte count the server received for this path is the figure that txBytes must match.
        int sent = LocalServer.get().lastRequest("/localserver/echo/traffic").body.length;

        // updateStats is not public, so it is reached by reflection and given a fresh TrafficData.
        Method update = BaseTrafficProvider.class.getDeclaredMethod("updateStats", TrafficData.class);
        update.setAccessible(true);
        update.invoke(provider, new TrafficData());

        TrafficData today = new TrafficData();
        // Today's totals are stored under a key ending in the current date.
        TrafficData.initFromCIP("metrics_sys_traffic_" + TimeUtil.currentDate(), today);
        assertEquals(sent, today.txBytes);
        assertTrue(today.rxBytes > 0);
        assertEquals(today.rxBytes + today.txBytes, today.total);
        // Foreground plus background and Wi-Fi plus mobile must each add up to the same total.
        assertEquals(today.total, today.foregroundBytes + today.backgroundBytes);
        assertEquals(today.total, today.wifiBytes + today.mobileBytes);
    }

    @Test
    public void blackListedRequestThrowsPrivacyForbidden() throws Exception {
        // With false the call returns normally.
        PrivacyForbiddenException.throwBlackException(false);
        try {
            PrivacyForbiddenException.throwBlackException(true);
            fail();
        } catch (PrivacyForbiddenException expected) {
            assertEquals("CIPPrivacy forbid request", expected.getMessage());
        }
    }
}
