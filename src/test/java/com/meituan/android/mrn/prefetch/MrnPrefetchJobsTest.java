/*
 * Drives data prefetch for an MRN page from start to end against LocalServer, whose echo paths
 * send back the request's query, headers and path. config builds a prefetch config whose params
 * and headers are templates filled from the page URL, an MSI call and a JS expression. A prefetch
 * starts either through the MSI dataPrefetch API or from a bundle's prefetch files when
 * MRNStandardActivity opens. The stored answer is read back through the getBackgroundFetchData
 * APIs or the request-module interceptor for channel mrn. The class-level system property points
 * the app at the local server before startApp initialises the app and launcher for each test.
 */
package com.meituan.android.mrn.prefetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.mrn.container.MRNStandardActivity;
import com.meituan.android.mrn.engine.MRNLauncher;
import com.meituan.android.mrn.network.IMRNRequestModuleInterceptors;
import com.meituan.android.mrn.network.MRNNetworkInterceptor;
import com.meituan.grocery.logistics.initializer.XmsInitializer;
import com.meituan.msi.MsiApiPortal;
import com.meituan.msi.bean.MsiCallback;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * MRN data prefetch as the app joins it: MSI prefetch APIs from the registry, templates resolved
 * from the page URL, MSI and JS, the request sent to the local server, and the answer handed to the page and to
 * the request module's interceptor.
 */
@RunWith(RobolectricTestRunner.class)
public class MrnPrefetchJobsTest {
    /**
     * Its query supplies the template values: mrn_component TaskPage, mrn_entry task and taskId
     * 42. It has no lang parameter, so the lang fallback is used.
     */
    private static final String PAGE = "imeituan://www.meituan.com/mrn?mrn_biz=gms&mrn_entry=task&mrn_component=TaskPage&taskId=42";
    private Application app;
    private MRNLauncher launcher;

    @BeforeClass
    public static void pointTheAppAtTheLocalServer() {
        // Set in @BeforeClass so the property is already in place when XmsInitializer.init runs in
        // each startApp.
        System.setProperty(LocalServer.SETTING, "127.0.0.1");
    }

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        XmsInitializer.init(app);
        launcher = MRNLauncher.getLauncher();
    }

    /**
     * ${URL=>name} reads a query parameter of the page URL, ${MSI.api=>field} reads a field of an
     * MSI result, and ${JS=>...} evaluates an expression once its inner template is filled. In
     * a?b, b is used when a is absent. With PAGE this gives id 42, twice 84.0, lang task and
     * X-Page TaskPage.
     */
    private String config(String path) {
        return "{\"baseURL\":\"" + LocalServer.get().baseUrl() + "\",\"url\":\"" + path + "\",\"mrnChannel\":\"mrn\","
                + "\"headers\":{\"X-Page\":\"${URL=>mrn_component}\"},\"params\":{\"id\":\"${URL=>taskId}\","
                + "\"proc\":\"${MSI.getCurrentProcessInfo=>processName}\",\"twice\":\"${JS=>${URL=>taskId} * 2}\","
                + "\"lang\":\"${URL=>lang?URL=>mrn_entry}\"}}";
    }

    @Test
    public void pagePrefetchesItsTemplatedRequestAndReadsTheAnswerBack() throws Exception {
        MRNStandardActivity page = Robolectric.buildActivity(MRNStandardActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE))).setup().get();
        MsiApiPortal portal = MsiApiPortal.getInstance(app);
        MsiCallback call = portal.invoke("dataPrefetch", "{\"config\":" + config("localserver/echo/task") + "}",
                page, launcher.getReactContext(), null);
        assertTrue(call.await(5000));
        JsonObject data = ((JsonObject) call.getData()).getAsJsonObject("data");
        JsonObject query = data.getAsJsonObject("query");
        assertEquals("42", query.get("id").getAsString());
        assertEquals(app.getPackageName(), query.get("proc").getAsString());
        // The JS product 42 * 2 comes back as a floating-point number, which is why it reads 84.0.
        assertEquals("84.0", query.get("twice").getAsString());
        assertEquals("task", query.get("lang").getAsString());
        // The echo lowercases header names, so the header sent as X-Page is read as x-page.
        assertEquals("TaskPage", data.getAsJsonObject("headers").get("x-page").getAsString());

        // The stored answer is looked up with the same config. errCode 200 means it was found, and
        // the echoed query sits under data.data.
        MsiCallback read = portal.invoke("getBackgroundFetchDataSync", "{\"config\":" + config("localserver/echo/task") + "}",
                page, launcher.getReactContext(), null);
        JsonObject answer = (JsonObject) read.getData();
        assertEquals(200, answer.get("errCode").getAsInt());
        assertEquals("42", answer.getAsJsonObject("data").getAsJsonObject("data").getAsJsonObject("query").get("id").getAsString());
        // A config for another path matches no stored prefetch and gives errCode -2.
        JsonObject none = (JsonObject) portal.invoke("getBackgroundFetchDataSync", "{\"config\":" + config("localserver/echo/other") + "}",
                page, launcher.getReactContext(), null).getData();
        assertEquals(-2, none.get("errCode").getAsInt());
        // Without a page or React context, the sync prefetch call does not succeed.
        MsiCallback noPage = portal.invoke("dataPrefetchSync", "{\"config\":" + config("localserver/echo/task") + "}");
        assertFalse(noPage.isSuccess());
    }

    @Test
    public void openingAPageRunsItsBundlePrefetchFilesAndTheRequestModuleGetsTheAnswer() throws Exception {
        File bundle = new File(app.getFilesDir(), "mrn_bundles/rn_gms_task");
        assertTrue(bundle.mkdirs());
        // The prefetch file in the bundle's directory holds a config for the bundle path, and it
        // is run when the page below opens.
        Files.write(new File(bundle, "mrn_prefetch_task.json").toPath(), config("localserver/echo/bundle").getBytes(StandardCharsets.UTF_8));
        Robolectric.buildActivity(MRNStandardActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE))).setup();

        MsiCallback wait = MsiApiPortal.getInstance(app).invoke("getBackgroundFetchData",
                "{\"config\":" + config("localserver/echo/bundle") + ",\"timeout\":5000}");
        assertTrue(wait.await(6000));
        assertEquals("/localserver/echo/bundle", ((JsonObject) wait.getData()).getAsJsonObject("data").get("path").getAsString());

        // The first registered provider supplies the interceptor for channel mrn, the channel the
        // config sets.
        MRNNetworkInterceptor interceptor = ServiceLoader.getServices(IMRNRequestModuleInterceptors.class, null).get(0)
                .getRequestModuleInterceptorsByChannel().get("mrn");
        JSONObject request = new JSONObject().put("baseURL", LocalServer.get().baseUrl()).put("url", "localserver/echo/bundle");
        // The interceptor answers a request whose baseURL and url match the prefetch with the
        // stored data, and returns null for any other url.
        assertEquals("42", interceptor.intercept(request).getJSONObject("data").getJSONObject("query").getString("id"));
        assertNull(interceptor.intercept(request.put("url", "localserver/echo/elsewhere")));
        // Only one request reached the server, so the intercepted reads were served from the
        // prefetch and not sent again.
        assertEquals(1, LocalServer.get().requestCount("/localserver/echo/bundle"));

        // a bundle on the Horn black list prefetches nothing
        Horn.updateLocalConfig("mrn_data_prefetch_config_android_prod", "{\"dataPrefetchBlackBundleList\":[\"rn_gms_task\"]}");
        // This new file's path has not been fetched before, so any fetch of it could only come
        // from the opening below. errCode -2 shows none happened.
        Files.write(new File(bundle, "mrn_prefetch_more.json").toPath(), config("localserver/echo/more").getBytes(StandardCharsets.UTF_8));
        Robolectric.buildActivity(MRNStandardActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE))).setup();
        assertEquals(-2, ((JsonObject) MsiApiPortal.getInstance(app).invoke("getBackgroundFetchDataSync",
                "{\"config\":" + config("localserver/echo/more") + "}").getData()).get("errCode").getAsInt());
    }
}
