package com.meituan.android.yoda;

import static com.meituan.android.ViewTrees.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.yoda.activity.YodaConfirmActivity;
import com.meituan.android.yoda.data.RequestStore;
import com.meituan.android.yoda.data.VerifyData;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.widget.view.TextSuccessInputView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalServer;

/** E-12, E-13: the identity checks show the masked name or number and pass with the missing part filled in. */
@RunWith(RobolectricTestRunner.class)
public class YodaIdentityJobsTest {


    private String check(int type, String field, String value, String typed) throws Exception {
        String requestCode = "rc-" + type;
        LocalServer.get().store().put("yoda/identity/" + requestCode, Collections.singletonMap(field, value));
        AtomicReference<String> passed = new AtomicReference<>();
        VerifyData data = new VerifyData();
        data.typeList.types.add(type);
        data.listener = new YodaResponseListener() {
            @Override
            public void onYodaResponse(String code, String responseCode) {
                passed.set(responseCode);
            }

            @Override
            public void onCancel(String code) {
            }

            @Override
            public void onError(String code, Error error) {
            }
        };
        RequestStore.put(requestCode, data);
        YodaConfirmActivity page = Robolectric.buildActivity(YodaConfirmActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), YodaConfirmActivity.class)
                        .putExtra(YodaConfirmActivity.EXTRA_REQUEST_CODE, requestCode)).setup().get();
        View root = page.getWindow().getDecorView();
        for (int i = 0; i < 500 && find(root, TextSuccessInputView.class) == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        ((TextView) find(root, TextSuccessInputView.class)).setText(typed);
        page.findViewById(type == 100 ? R.id.yoda_cName_btn_next : R.id.yoda_cPhone_btn_next).performClick();
        for (int i = 0; i < 500 && passed.get() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(page.isFinishing());
        return passed.get();
    }

    @Test
    public void realNameCheckPassesWithTheMaskedCharacters() throws Exception {
        Horn.updateLocalConfig("yoda_config", "{\"simpleEncrypt\":true}");
        assertEquals(Integer.toHexString("rc-100:张小明".hashCode()), check(100, "name", "张小明", "小"));
    }

    @Test
    public void phoneCheckPassesWithTheMiddleDigits() throws Exception {
        assertEquals(Integer.toHexString("rc-87:13812345678".hashCode()), check(87, "mobile", "13812345678", "1234"));
    }
}
