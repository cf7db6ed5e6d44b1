/*
 * Tests the test-environment switch screens and helpers against a local HTTP server. Before each
 * test the app is initialised and the ENVS list is posted to the server's envswitch endpoint,
 * where the list screen loads it. Switching an environment on, from a list row or by a scanned
 * code, stores "from=>to" forward rules in the mtplatform_oneclick storage set; rules() reads that
 * set and getRuleUrl applies the rules to URLs. Loading and storing finish later, so the checks
 * poll with waitFor.
 */
package com.sankuai.meituan.switchtestenv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.grocery.logistics.initializer.XmsInitializer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Callable;

import localserver.LocalServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/** The test-environment switch against the envswitch server (the local server stand-in). */
@RunWith(RobolectricTestRunner.class)
public class SwitchTestEnvJobsTest {

    /**
     * Two core environments plus one in the teams group make the three list rows. urls maps each
     * environment id to its modules; the rules stored below point prod URLs at effectUrl.
     */
    private static final String ENVS = "{\"coreEnv\":[{\"id\":1,\"envName\":\"test-one\"},{\"id\":2,\"envName\":\"staging\"}],"
            + "\"commonEnv\":[{\"groupId\":10,\"groupName\":\"teams\",\"commonEnvList\":[{\"id\":11,\"envName\":\"team-a\"}]}],"
            + "\"urls\":{\"1\":[{\"moduleId\":1,\"moduleName\":\"订单\",\"prodHttpUrl\":\"http://apimobile.example\","
            + "\"prodHttpsUrl\":\"https://apimobile.example\",\"envHttpUrl\":\"http://api.env1.example\",\"envHttpsUrl\":\"https://api.env1.example\","
            + "\"effectUrl\":\"http://api.env1.example\"}],"
            + "\"2\":[{\"moduleId\":1,\"moduleName\":\"api\",\"prodHttpUrl\":\"http://apimobile.example\","
            + "\"prodHttpsUrl\":\"https://apimobile.example\",\"envHttpUrl\":\"http://api.env2.example\",\"envHttpsUrl\":\"https://api.env2.example\","
            + "\"effectUrl\":\"http://api.env2.example\"}],"
            + "\"3\":[{\"moduleId\":2,\"moduleName\":\"shop\",\"prodHttpUrl\":\"http://shop.example/poi/{id}\","
            + "\"prodHttpsUrl\":\"https://shop.example/poi/{id}\",\"envHttpUrl\":\"http://shop.env3.example/poi/{id}\","
            + "\"envHttpsUrl\":\"https://shop.env3.example/poi/{id}\",\"effectUrl\":\"http://shop.env3.example/poi/{id}\"}]}}";

    private Application app;

    @BeforeClass
    public static void pointTheAppAtTheLocalServer() {
        // Set once before any test, so the app reaches the server on 127.0.0.1.
        System.setProperty(LocalServer.SETTING, "127.0.0.1");
    }

    @Before
    public void startAppAndServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        XmsInitializer.init(app);
        // Posts ENVS synchronously and closes the response, so the list is on the server before
        // any screen asks for it.
        new OkHttpClient().newCall(new okhttp3.Request.Builder().url(LocalServer.get().baseUrl() + "localserver/envswitch/envs")
                .post(RequestBody.create(MediaType.get("application/json"), ENVS)).build()).execute().close();
    }

    /**
     * Up to 500 rounds of idling the main looper and sleeping 10 ms, about 5 s, then asserts the
     * condition.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    private Set<String> rules() {
        // Opens the store with mode 2; an absent set reads as empty, so contains checks simply
        // fail until rules are written.
        return CIPStorageCenter.instance(app, "mtplatform_oneclick", 2).getStringSet("forward_rules", Collections.<String>emptySet());
    }

    /** The list comes from the server; switching an environment on stores its forward rules, which rewrite URLs. */
    @Test
    public void switchingAnEnvironmentOnStoresItsRules() throws Exception {
        Activity activity = Robolectric.buildActivity(TestEnvListActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.list);
        // Three rows: the two core environments and the one in the teams group.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("test-one", ((TextView) row.findViewById(R.id.name)).getText().toString());
        ((Switch) row.findViewById(R.id.envswitch)).setChecked(true);
        waitFor(() -> rules().contains("http://apimobile.example=>http://api.env1.example"));
        assertEquals(1, DevOnekeySwitchTestEnv.getEnvId(app));
        assertEquals("test-one", DevOnekeySwitchTestEnv.getCurrentEnvName(app));
        // The matched prefix is replaced, and the path and query are kept.
        assertEquals("http://api.env1.example/group/v1/poi?id=3",
                DevOnekeySwitchTestEnv.getRuleUrl(app, "http://apimobile.example/group/v1/poi?id=3"));
        // a host not in the rules stays as it is
        assertEquals("http://other.example/a", DevOnekeySwitchTestEnv.getRuleUrl(app, "http://other.example/a"));
    }

    /** A scanned environment code switches to that environment; other text is refused. */
    @Test
    public void scannedCodeSwitchesEnvironment() throws Exception {
        DevOnekeySwitchTestEnv.scanUrlSwitchTestEnv(app, "iapp://www.example/oneclick?envId=2");
        // Environment 2 also gets a rule for its https prod URL, pointing at the http effectUrl.
        waitFor(() -> rules().contains("https://apimobile.example=>http://api.env2.example"));
        assertEquals(2, DevOnekeySwitchTestEnv.getEnvId(app));
        // The toast is posted to the main looper, so the looper must be idled before reading it.
        ShadowLooper.idleMainLooper();
        assertEquals("Switched to test environment 2", ShadowToast.getTextOfLatestToast());

        DevOnekeySwitchTestEnv.scanUrlSwitchTestEnv(app, "https://www.example/other");
        ShadowLooper.idleMainLooper();
        assertEquals("Not a test-environment code: https://www.example/other", ShadowToast.getTextOfLatestToast());
        // The refused text leaves environment 2 in place.
        assertEquals(2, DevOnekeySwitchTestEnv.getEnvId(app));
    }

    /** A scanned environment's rule ending in {id} forwards a URL that ends with the id, whole id included. */
    @Test
    public void idRuleKeepsTheWholeId() throws Exception {
        DevOnekeySwitchTestEnv.scanUrlSwitchTestEnv(app, "iapp://www.example/oneclick?envId=3");
        waitFor(() -> rules().contains("http://shop.example/poi/{id}=>http://shop.env3.example/poi/{id}"));
        // The whole id 123 is carried over into the target's {id}.
        assertEquals("http://shop.env3.example/poi/123", DevOnekeySwitchTestEnv.getRuleUrl(app, "http://shop.example/poi/123"));
    }

    /** From the list, one environment's URL map opens; an edited effect URL is saved as its rule on pause. */
    @Test
    public void editedUrlIsSavedAsRule() throws Exception {
        Activity listActivity = Robolectric.buildActivity(TestEnvListActivity.class).setup().get();
        final ListView envs = listActivity.findViewById(R.id.list);
        waitFor(() -> envs.getAdapter() != null && envs.getAdapter().getCount() == 3);
        ((Switch) envs.getAdapter().getView(0, null, envs).findViewById(R.id.envswitch)).setChecked(true);
        waitFor(() -> rules().contains("http://apimobile.example=>http://api.env1.example"));
        // Clicking row 0 asks to open the URL list for environment 1, with its id in the intent.
        envs.performItemClick(envs.getAdapter().getView(0, null, envs), 0, 0);
        Intent open = shadowOf(listActivity).getNextStartedActivity();
        assertEquals(1, open.getIntExtra("envId", -1));

        // Robolectric only records the started intent, so the URL list is built by hand from it.
        ActivityController<TestEnvUrlListActivity> controller = Robolectric.buildActivity(TestEnvUrlListActivity.class, open).setup();
        final ListView list = controller.get().findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // search by the pinyin initials of the module's name (订单: dd)
        EditText search = (EditText) ((android.view.ViewGroup) list.getParent()).getChildAt(0);
        search.setText("dd");
        assertEquals(1, list.getAdapter().getCount());
        search.setText("xx");
        assertEquals(0, list.getAdapter().getCount());
        // Clearing the search brings the row back before its edit button is clicked.
        search.setText("");
        list.getAdapter().getView(0, null, list).findViewById(R.id.editurl).performClick();
        Intent edit = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals("http://api.env1.example", edit.getStringExtra("url"));
        // Returns the edited URL as newurl with RESULT_OK, as the edit screen would.
        shadowOf(controller.get()).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("newurl", "http://api.mine.example"));
        // The rule is written during pause, so the check needs no wait.
        controller.pause();
        assertTrue(rules().contains("http://apimobile.example=>http://api.mine.example"));
    }
}
