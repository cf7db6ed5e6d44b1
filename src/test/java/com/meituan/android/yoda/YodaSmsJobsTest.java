/*
 * Runs the SMS check as a page's JavaScript would start it: the app is initialised, the landing
 * URL opens the page activity, and a native module call with a request code starts the confirm
 * page. The local server's store supplies the request and receives the sent code in an outbox
 * keyed by phone number; the test sends a code, submits a wrong one, then the real one, and reads
 * the promise result. waitFor is shared with the other check tests in this package.
 */
package com.meituan.android.yoda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.android.grocery.gms.constants.GmsUrls;
import com.meituan.android.mrn.engine.MRNLauncher;
import com.meituan.android.yoda.activity.YodaConfirmActivity;
import com.meituan.grocery.logistics.initializer.XmsInitializer;
import com.meituan.grocery.logistics.mrn.container.activity.GroceryMrnActivity;
import com.meituan.grocery.logistics.route.RouterHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import localserver.LocalServer;

/** An MRN page's Yoda check (XMSYodaModule) sends a code to the typed number and passes with the code received. */
@RunWith(RobolectricTestRunner.class)
public class YodaSmsJobsTest {

    /**
     * Checks the condition first, so an already-true condition returns without idling; otherwise
     * it sleeps 10 ms and runs due main-looper tasks between checks, failing with "timed out" once
     * 30 s have passed.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void smsCodeFromThePhonePassesTheMrnPagesCheck() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        XmsInitializer.init(app);
        LocalServer server = LocalServer.get();
        Map<String, Object> request = new HashMap<>();
        // The request offers only type 4, with mobileInterCode "86" as its content.
        request.put("types", Collections.singletonList(4));
        request.put("content", Collections.singletonMap("mobileInterCode", "86"));
        server.store().put("yoda/request/rc-sms-1", request);
        // Opening the landing URL records an activity start; after idling, that intent builds the
        // page activity that the module call will start from.
        RouterHelper.openUrl(app, GmsUrls.landingUrl);
        shadowOf(Looper.getMainLooper()).idle();
        GroceryMrnActivity mrnPage = Robolectric.buildActivity(GroceryMrnActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        // JS asks for the check of the request code its server gave
        Object[] answer = new Object[1];
        // Resolve and reject both store their first argument, so a non-null answer means the
        // promise settled either way.
        Map<String, Object> args = Collections.singletonMap("key_yoda_request_code", "rc-sms-1");
        MRNLauncher.getLauncher().getModuleRegistry().invoke("XMSYodaModule", "startYodaConfirm", args,
                new PromiseImpl(v -> answer[0] = v[0], v -> answer[0] = v[0]));
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(mrnPage).getNextStartedActivity()) != null);
        YodaConfirmActivity page = Robolectric.buildActivity(YodaConfirmActivity.class, started[0]).setup().get();

        ((EditText) page.findViewById(R.id.yoda_sms_voice_editText_phone)).setText("13800138000");
        page.findViewById(R.id.yoda_sms_voice_btn_send_code).performClick();
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The server's outbox keeps the code sent to each number under that number.
        String sms = server.store().get("yoda/sms/outbox/13800138000").toString();

        ((EditText) page.findViewById(R.id.yoda_sms_voice_editText_code)).setText("000000".equals(sms) ? "111111" : "000000");
        page.findViewById(R.id.yoda_sms_voice_btn_verify).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code shows a toast but neither resolves nor rejects the promise.
        assertEquals(null, answer[0]);

        ((EditText) page.findViewById(R.id.yoda_sms_voice_editText_code)).setText(sms);
        page.findViewById(R.id.yoda_sms_voice_btn_verify).performClick();
        waitFor(() -> answer[0] != null);
        ReadableMap result = (ReadableMap) answer[0];
        // A passing check resolves with code 0, the request code, and a response code equal to the
        // hex hash of "rc-sms-1:" plus the sent code.
        assertEquals(0, result.getInt("code"));
        assertEquals("rc-sms-1", result.getMap("data").getString("key_yoda_request_code"));
        assertEquals(Integer.toHexString(("rc-sms-1:" + sms).hashCode()), result.getMap("data").getString("key_yoda_response_code"));
        assertTrue(page.isFinishing());
    }
}
