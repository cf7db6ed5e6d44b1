package com.meituan.android.yoda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.meituan.android.yoda.activity.YodaConfirmActivity;
import com.meituan.android.yoda.data.RequestStore;
import com.meituan.android.yoda.data.VerifyData;
import com.meituan.android.yoda.retrofit.Error;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalServer;

/** E-14: the Yoda SMS check sends a code to the typed number and passes with the code received. */
@RunWith(RobolectricTestRunner.class)
public class YodaSmsJobsTest {

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.call());
    }

    @Test
    public void smsCodeFromThePhonePassesTheCheck() throws Exception {
        LocalServer server = LocalServer.get();
        AtomicReference<String> passed = new AtomicReference<>();
        VerifyData data = new VerifyData();
        data.typeList.types.add(4);
        data.content.data.put("mobileInterCode", "86");
        data.listener = new YodaResponseListener() {
            @Override
            public void onYodaResponse(String requestCode, String responseCode) {
                passed.set(responseCode);
            }

            @Override
            public void onCancel(String requestCode) {
            }

            @Override
            public void onError(String requestCode, Error error) {
            }
        };
        RequestStore.put("rc-sms-1", data);
        YodaConfirmActivity page = Robolectric.buildActivity(YodaConfirmActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), YodaConfirmActivity.class)
                        .putExtra(YodaConfirmActivity.EXTRA_REQUEST_CODE, "rc-sms-1")).setup().get();
        ShadowLooper.idleMainLooper();

        ((EditText) page.findViewById(R.id.yoda_sms_voice_editText_phone)).setText("13800138000");
        page.findViewById(R.id.yoda_sms_voice_btn_send_code).performClick();
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        Object sms = server.store().get("yoda/sms/outbox/13800138000");
        assertNotNull(sms);

        ((EditText) page.findViewById(R.id.yoda_sms_voice_editText_code)).setText("000000".equals(sms) ? "111111" : "000000");
        page.findViewById(R.id.yoda_sms_voice_btn_verify).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) page.findViewById(R.id.yoda_sms_voice_editText_code)).setText(sms.toString());
        page.findViewById(R.id.yoda_sms_voice_btn_verify).performClick();
        waitFor(() -> passed.get() != null);
        assertEquals(Integer.toHexString(("rc-sms-1:" + sms).hashCode()), passed.get());
        assertTrue(page.isFinishing());
    }
}
