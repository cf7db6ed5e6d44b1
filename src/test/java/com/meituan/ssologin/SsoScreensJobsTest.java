/*
 * Walks the SSO screens as a user would, with Robolectric building each Activity from the Intent
 * its predecessor recorded rather than following real navigation. setUp seeds a user with a mobile
 * number and two linked accounts and builds an SsoManager, which the first test reaches again
 * through SsoManager.getInstance. One test goes from a rejected password through the reset screen
 * back to a successful login; the other goes from the phone screen through the account chooser to
 * a login result. Form fields are reached by child position in the content view, so the tests
 * depend on each screen's layout order.
 */
package com.meituan.ssologin;

import static com.meituan.ssologin.SsoLoginJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.meituan.ssologin.view.activity.JTLoginActivity;
import com.meituan.ssologin.view.activity.ResetPasswordActivity;
import com.meituan.ssologin.view.activity.SelectAccountActivity;
import com.meituan.ssologin.view.activity.VerifySMSAndPhoneActivity;
import com.meituan.ssologin.view.widget.LoginEditText;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import localserver.LocalServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The SSO login, reset-password and choose-account screens. */
@RunWith(RobolectricTestRunner.class)
public class SsoScreensJobsTest {

    @Before
    public void setUp() throws Exception {
        LocalServer server = LocalServer.get();
        String user = "{\"account\":\"lisi\",\"password\":\"old-pw\",\"mobile\":\"13800000000\",\"accounts\":["
                + "{\"id\":21,\"account\":\"lisi\",\"entName\":\"A\"},{\"id\":22,\"account\":\"lisi02\",\"entName\":\"B\"}]}";
        new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "localserver/sso/users")
                .post(RequestBody.create(MediaType.get("application/json"), user)).build()).execute().close();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The built manager is not kept here; the login test gets it back through
        // SsoManager.getInstance.
        new SsoManager.SsoBuilder().setAppName("gms-client").setHostAppId2(7).build(host);
    }

    /**
     * The EditText sits as the first child of the FrameLayout behind LoginEditText, and the text
     * is set on that child.
     */
    private static void type(LoginEditText field, String text) {
        ((EditText) ((FrameLayout) field).getChildAt(0)).setText(text);
    }

    @Test
    public void wrongPasswordLeadsToResetAndTheNewPasswordSignsIn() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the started Intent is recorded, so the login Activity is built from it below and
        // reused for the second attempt.
        SsoManager.getInstance().startLoginActivity(host, "lisi", "", 1000);
        Intent loginIntent = shadowOf(host).getNextStartedActivity();
        JTLoginActivity login = Robolectric.buildActivity(JTLoginActivity.class, loginIntent).setup().get();
        setPassword(login, "bad");
        // A bad password raises an AlertDialog; its positive button leads to the reset screen,
        // whose Intent is recorded on the login Activity.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the click's queued work start the reset Intent.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Intent resetIntent = shadowOf(login).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), resetIntent.getComponent().getClassName());
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, resetIntent).setup().get();
        // Both new-password fields get the same value before Done is pressed.
        type(reset.findViewById(com.meituan.ssologin.R.id.mNewPassEdit), "new-pw");
        type(reset.findViewById(com.meituan.ssologin.R.id.mNewPassAgainEdit), "new-pw");
        reset.findViewById(com.meituan.ssologin.R.id.mDoneBtn).performClick();
        // The reset screen finishes by itself after Done, and starts an Intent back to login
        // carrying the account under key_account.
        await(reset::isFinishing);
        Intent back = shadowOf(reset).getNextStartedActivity();
        assertEquals("lisi", back.getStringExtra("key_account"));

        // A second login Activity from the original Intent, since the first one went on to the
        // reset screen.
        JTLoginActivity again = Robolectric.buildActivity(JTLoginActivity.class, loginIntent).setup().get();
        setPassword(again, "new-pw");
        await(again::isFinishing);
        // A successful login finishes the screen and returns its result JSON under login_result.
        String result = shadowOf(again).getResultIntent().getStringExtra("login_result");
        assertEquals("lisi", new JSONObject(result).getString("account"));
    }

    private static void setPassword(JTLoginActivity page, String password) {
        // The form is the first child of the content view; its third child is the password field
        // and its fourth the submit button.
        android.view.ViewGroup form = (android.view.ViewGroup) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(2)).setText(password);
        form.getChildAt(3).performClick();
    }

    @Test
    public void phoneLoginListsTheBoundAccountsAndSignsInWithTheChosenOne() throws Exception {
        // Built through an ActivityController so the test can later hand a new Intent to this same
        // Activity.
        ActivityController<VerifySMSAndPhoneActivity> phonePage = Robolectric.buildActivity(VerifySMSAndPhoneActivity.class,
                new Intent().putExtra("key_request_code", 1000)).setup();
        android.view.ViewGroup form = (android.view.ViewGroup) ((android.view.ViewGroup) phonePage.get().findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(1)).setText("13800000000");
        form.getChildAt(3).performClick();

        Intent selectIntent = shadowOf(phonePage.get()).getNextStartedActivity();
        SelectAccountActivity select = Robolectric.buildActivity(SelectAccountActivity.class, selectIntent).setup().get();
        RecyclerView list = select.findViewById(com.meituan.ssologin.R.id.mRecyclerView);
        // Waits for the two accounts linked to the seeded mobile number to reach the adapter.
        await(() -> list.getAdapter().getItemCount() == 2);
        // The list is measured and laid out by hand so it has child rows to click; the second row
        // is the second seeded account.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(1).performClick();

        // Choosing an account makes the chooser start an Intent back to the phone page.
        await(() -> shadowOf(select).peekNextStartedActivity() != null);
        // newIntent delivers that Intent to the existing phone page, which then finishes with a
        // login result naming the chosen account.
        phonePage.newIntent(shadowOf(select).getNextStartedActivity());
        assertTrue(phonePage.get().isFinishing());
        JSONObject result = new JSONObject(shadowOf(phonePage.get()).getResultIntent().getStringExtra("login_result"));
        assertEquals("lisi02", result.getString("account"));
    }
}
