/*
 * Covers the customer-account screens against a local server: before each test two logins are
 * seeded over HTTP, shop01 with one account and shop02 with two. The first test searches logins,
 * goes through the SMS check on the confirm page started for shop01, expects the verified
 * account's flow to start, and opens the chooser for shop02. Other tests cover recreating the
 * search screen, the qualification step of a verified account, the bottom item dialog, the account
 * list rows and the file provider's URI for cache files.
 */
package com.meituan.epassport;

import static com.meituan.ssologin.SsoLoginJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.meituan.android.yoda.activity.YodaConfirmActivity;
import com.meituan.epassport.manage.customer.CustomerManagerActivity;
import com.meituan.epassport.manage.customer.WorkType;
import com.meituan.epassport.manage.customer.qualification.SubmitQualificationFragment;
import com.meituan.epassport.manage.customer.viewModel.CustomerViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Finding a customer's manager account and the customer-account flow screen. */
@RunWith(RobolectricTestRunner.class)
public class EPassportJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Posts JSON to a path on the local server and waits for the reply; the response is closed at
     * once because only the side effect on the server matters.
     */
    private static void post(String path, String json) throws Exception {
        new OkHttpClient().newCall(new Request.Builder().url(LocalServer.get().baseUrl() + path)
                .post(RequestBody.create(MediaType.get("application/json"), json)).build()).execute().close();
    }

    @Before
    public void customers() throws Exception {
        // shop01's account has a masked phone for display and a full mobile that receives the SMS
        // code.
        post("localserver/epassport/customers", "{\"login\":\"shop01\",\"accounts\":[{\"acctId\":\"A1\","
                + "\"customerName\":\"一号店\",\"customerType\":\"1\",\"bizLine\":\"1\",\"phone\":\"139****0001\",\"mobile\":\"13900000001\"}]}");
        post("localserver/epassport/customers", "{\"login\":\"shop02\",\"accounts\":[{\"acctId\":\"B1\",\"customerName\":\"甲\","
                + "\"customerType\":\"2\",\"bizLine\":\"1\"},{\"acctId\":\"B2\",\"customerName\":\"乙\",\"customerType\":\"2\",\"bizLine\":\"1\"}]}");
    }

    /**
     * The screen's container holds the current form as its first child; on the search form, child
     * 0 is the login field and child 1 the search button.
     */
    private static ViewGroup page(CustomerManagerActivity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(com.meituan.epassport.manage.R.id.container)).getChildAt(0);
    }

    private static void search(CustomerManagerActivity activity, String login) {
        ViewGroup form = page(activity);
        ((EditText) form.getChildAt(0)).setText(login);
        form.getChildAt(1).performClick();
    }

    @Test
    public void findingAnAccountPassesTheRiskCheckWithTheSmsCodeSentToItsPhone() throws Exception {
        CustomerManagerActivity activity = Robolectric.buildActivity(CustomerManagerActivity.class,
                CustomerManagerActivity.createIntent(app)).setup().get();
        // An unknown login only gives a toast and starts nothing.
        search(activity, "nobody");
        await(() -> "账号不存在".equals(ShadowToast.getTextOfLatestToast()));

        // the Yoda page of the account's request code sends the code to the account's own number
        search(activity, "shop01");
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        YodaConfirmActivity yoda = Robolectric.buildActivity(YodaConfirmActivity.class, started[0]).setup().get();
        // The confirm page shows the masked phone, while the code goes to the outbox of the full
        // mobile number.
        assertEquals("139****0001", ((EditText) yoda.findViewById(com.meituan.android.yoda.R.id.yoda_sms_voice_editText_phone)).getText().toString());
        yoda.findViewById(com.meituan.android.yoda.R.id.yoda_sms_voice_btn_send_code).performClick();
        await(() -> LocalServer.get().store().get("yoda/sms/outbox/13900000001") != null);
        String sms = LocalServer.get().store().get("yoda/sms/outbox/13900000001").toString();
        EditText code = yoda.findViewById(com.meituan.android.yoda.R.id.yoda_sms_voice_editText_code);
        // Picks a code sure to differ from the sent one, so the first verify must fail.
        code.setText("000000".equals(sms) ? "111111" : "000000");
        yoda.findViewById(com.meituan.android.yoda.R.id.yoda_sms_voice_btn_verify).performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        code.setText(sms);
        yoda.findViewById(com.meituan.android.yoda.R.id.yoda_sms_voice_btn_verify).performClick();

        // passed: the phone check with the response code opens the account's flow
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        CustomerViewModel model = (CustomerViewModel) started[0].getSerializableExtra("customer_info");
        assertEquals("A1", model.getAccountId());
        assertEquals("139****0001", model.getPhone());
        // The phone check runs once, after the right code; the failed attempt does not reach it.
        assertEquals(1, LocalServer.get().requestCount("/gw/customerAcctFind/checkPhone"));

        // With two accounts the login opens a chooser dialog tagged "customers" rather than
        // starting the check.
        search(activity, "shop02");
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("customers") != null);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment chooser = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("customers");
        RecyclerView list = chooser.getView().findViewById(com.meituan.epassport.manage.R.id.recycle_view);
        // The chooser's adapter reports 3 items for shop02's two stored accounts.
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void aRotatedSearchScreenShowsItsFormOnce() {
        org.robolectric.android.controller.ActivityController<CustomerManagerActivity> screen =
                Robolectric.buildActivity(CustomerManagerActivity.class, CustomerManagerActivity.createIntent(app)).setup();
        // After recreation the container still holds exactly one child, so the form is not added a
        // second time.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) screen.get().findViewById(com.meituan.epassport.manage.R.id.container)).getChildCount());
    }

    @Test
    public void aVerifiedAccountNeedingQualificationIsSubmittedAndChecked() throws Exception {
        // The model stands for an account that has already passed the check, so the screen opens
        // with it straight from createIntentWithModel.
        CustomerViewModel model = new CustomerViewModel();
        model.setAccountId("B1");
        model.setPhone("139****0002");
        model.setWorkType(WorkType.NORMAL);
        CustomerManagerActivity activity = Robolectric.buildActivity(CustomerManagerActivity.class,
                CustomerManagerActivity.createIntentWithModel(app, model)).setup().get();
        page(activity).getChildAt(1).performClick();
        await(() -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof SubmitQualificationFragment && f.isVisible()));
        LinearLayout types = (LinearLayout) ((ViewGroup) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SubmitQualificationFragment).findFirst().get().getView()).getChildAt(0);
        // The qualification types load from the server, so the test waits until both rows are
        // present, picks the first, then clicks the type list's sibling.
        await(() -> types.getChildCount() == 2);
        types.getChildAt(0).performClick();
        ((ViewGroup) types.getParent()).getChildAt(1).performClick();
        await(() -> activity.findViewById(com.meituan.epassport.manage.R.id.next_btn) != null);
        View next = activity.findViewById(com.meituan.epassport.manage.R.id.next_btn);
        next.performClick();
        // Clicking next on the final step finishes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theBottomDialogHandsOnTheChosenItemAndTheFileProviderServesCacheFiles() throws Exception {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.meituan.epassport.manage.customer.InfoSelectDialog dialog = new com.meituan.epassport.manage.customer.InfoSelectDialog(host);
        // LinkedHashMap keeps insertion order, so row 1 of the dialog is id "2".
        java.util.Map<String, String> types = new java.util.LinkedHashMap<>();
        types.put("1", "营业执照");
        types.put("2", "法人身份证");
        java.util.List<String> chosen = new java.util.ArrayList<>();
        dialog.setDataFromMap(types);
        dialog.setOnInfoSelectListener(info -> chosen.add(info.getId() + ":" + info.getTitle()));
        dialog.showDialog();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = dialog.findViewById(com.meituan.epassport.manage.R.id.custom_recyclerView);
        // Measuring and laying out the list makes RecyclerView create its rows, so getChildAt can
        // reach them.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(1).performClick();
        assertEquals("[2:法人身份证]", chosen.toString());

        // The account rows; one with a pending change request is dimmed and cannot be chosen
        com.meituan.epassport.manage.customer.model.CustomerAccountInfo found = new com.google.gson.Gson().fromJson(
                "{\"customerAcctInfos\":[{\"login\":\"shop01\",\"phone\":\"138****0001\",\"submit\":true},"
                        + "{\"login\":\"shop02\",\"phone\":\"138****0002\"}]}",
                com.meituan.epassport.manage.customer.model.CustomerAccountInfo.class);
        com.meituan.epassport.manage.customer.find.AccountListAdapter accounts =
                new com.meituan.epassport.manage.customer.find.AccountListAdapter(host, found.getCustomerAcctInfos());
        java.util.List<String> picked = new java.util.ArrayList<>();
        accounts.setListener(account -> picked.add(account.getLogin()));
        RecyclerView rows = new RecyclerView(host);
        rows.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(host));
        rows.setAdapter(accounts);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        android.widget.TextView login = rows.getChildAt(0).findViewById(com.meituan.epassport.manage.R.id.item_title);
        // The pending row's login text has alpha 100, which is how it is dimmed.
        assertEquals(100, android.graphics.Color.alpha(login.getCurrentTextColor()));
        // Clicking the pending row shows the toast instead of calling the listener, so only shop02
        // is picked.
        rows.getChildAt(0).performClick();
        rows.getChildAt(1).performClick();
        assertEquals("[shop02]", picked.toString());
        assertEquals("该账号有待审核的变更申请，请勿重复提交", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // A file under cacheDir/epassport maps to the path "epassport/licence.jpg" under the
        // provider's authority.
        java.io.File file = new java.io.File(app.getCacheDir(), "epassport/licence.jpg");
        file.getParentFile().mkdirs();
        file.createNewFile();
        assertEquals("content://com.meituan.android.grocery.gms.epassport.fileprovider/epassport/licence.jpg",
                android.support.v4.content.FileProvider.getUriForFile(app, "com.meituan.android.grocery.gms.epassport.fileprovider", file).toString());
    }
}
