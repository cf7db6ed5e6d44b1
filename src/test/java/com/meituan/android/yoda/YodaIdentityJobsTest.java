/*
 * Checks the masked-name and masked-phone steps of the confirm page: each test stores the identity
 * value and a one-type request in the local server, opens the page through YodaConfirm, types a
 * wrong part and then the right one through the input view's InputConnection, and expects a
 * response code built from the request code and the full stored value. A filled entry submits
 * itself, so the wrong entry yields a mismatch toast and the right one finishes the page. The type
 * number picks which set of views is used: 100 the name views, any other the phone views.
 */
package com.meituan.android.yoda;

import static com.meituan.android.ViewTrees.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.yoda.activity.YodaConfirmActivity;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.widget.view.TextSuccessInputView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalServer;

/** The identity checks show the masked name or number and pass with the missing part filled in. */
@RunWith(RobolectricTestRunner.class)
public class YodaIdentityJobsTest {


    /** Opens the check of {@code type} through YodaConfirm as its callers do, types {@code wrong}, then {@code typed}; a filled entry submits itself. */
    private String check(int type, String field, String value, String wrong, String typed) throws Exception {
        // The request code follows the type, so type 100 uses "rc-100" and type 87 "rc-87".
        String requestCode = "rc-" + type;
        LocalServer.get().store().put("yoda/identity/" + requestCode, Collections.singletonMap(field, value));
        LocalServer.get().store().put("yoda/request/" + requestCode, Collections.singletonMap("types", Collections.singletonList(type)));
        AtomicReference<String> passed = new AtomicReference<>();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        YodaConfirm.getInstance(host, new YodaResponseListener() {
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
        }).startConfirm(requestCode);
        Intent[] started = new Intent[1];
        YodaSmsJobsTest.waitFor(() -> (started[0] = shadowOf(host).getNextStartedActivity()) != null);
        YodaConfirmActivity page = Robolectric.buildActivity(YodaConfirmActivity.class, started[0]).setup().get();
        View root = page.getWindow().getDecorView();
        // The input view is added once the page has loaded the request, so the test waits for it
        // before typing.
        YodaSmsJobsTest.waitFor(() -> find(root, TextSuccessInputView.class) != null);
        View next = page.findViewById(type == 100 ? R.id.yoda_cName_btn_next : R.id.yoda_cPhone_btn_next);
        // An InputConnection from the view lets commitText feed characters the way a soft keyboard
        // would.
        InputConnection keyboard = find(root, TextSuccessInputView.class).onCreateInputConnection(new EditorInfo());
        type(keyboard, next, wrong);
        YodaSmsJobsTest.waitFor(() -> (type == 100 ? "姓名不匹配" : "手机号不匹配").equals(ShadowToast.getTextOfLatestToast()));
        // Deleting wrong.length() characters before the cursor empties the boxes again, so the
        // right part fills the same boxes from the start.
        keyboard.deleteSurroundingText(wrong.length(), 0);
        type(keyboard, next, typed);
        YodaSmsJobsTest.waitFor(() -> passed.get() != null);
        assertTrue(page.isFinishing());
        return passed.get();
    }

    /** Types {@code text} one character at a time as the keyboard does; "Next" stays off until the last box is filled, which submits. */
    private static void type(InputConnection keyboard, View next, String text) {
        // After every character but the last, "Next" must still be disabled; the last one fills
        // the entry and submits it.
        for (int i = 0; i < text.length(); i++) {
            keyboard.commitText(text.substring(i, i + 1), 1);
            if (i < text.length() - 1) {
                assertFalse(next.isEnabled());
            }
        }
    }

    @Test
    public void realNameCheckPassesWithTheMaskedCharacters() throws Exception {
        // The name test sets simpleEncrypt to true in the local "yoda_config" before its check;
        // the phone test leaves it unset.
        Horn.updateLocalConfig("yoda_config", "{\"simpleEncrypt\":true}");
        // Only "小" is typed into the masked name, yet the expected code hashes "rc-100:" plus the
        // whole stored name "张小明".
        assertEquals(Integer.toHexString("rc-100:张小明".hashCode()), check(100, "name", "张小明", "大", "小"));
    }

    @Test
    public void phoneCheckPassesWithTheMiddleDigits() throws Exception {
        // "1234" are the hidden middle digits of 13812345678; "4321" is the wrong guess that gets
        // the mismatch toast first.
        assertEquals(Integer.toHexString("rc-87:13812345678".hashCode()), check(87, "mobile", "13812345678", "4321", "1234"));
    }
}
