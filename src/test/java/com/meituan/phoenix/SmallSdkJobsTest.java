package com.meituan.phoenix;

import static com.meituan.ssologin.SsoLoginJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.google.gson.JsonObject;
import com.meituan.android.singleton.CallFactorySingleton;
import com.meituan.grocery.logistics.initializer.XmsInitializer;
import com.meituan.hotel.android.hplus.diagnoseTool.picasso.DiagnoseTracker;
import com.meituan.phoenix.data.PhoenixDataCache;
import com.meituan.phoenix.data.PhoenixDataStore;
import com.meituan.phoenix.monitor.EventDispatcher;
import com.meituan.phoenix.monitor.MonitorEvent;
import com.meituan.retrofit2.androidadapter.RetrofitLoaderCallbacks;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Path;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Retrofit loaders, the trimmed diagnose flavour, the CDN city cache and the monitor fan-out. */
@RunWith(RobolectricTestRunner.class)
public class SmallSdkJobsTest {

    /**
     * The request path is the template with {name} filled in, and the echo answers it as a
     * JsonObject.
     */
    interface Echo {
        @GET("/localserver/echo/{name}")
        Call<JsonObject> echo(@Path("name") String name);
    }

    @Before
    public void startTheAppsNetwork() {
        System.setProperty(LocalServer.SETTING, "127.0.0.1");
        XmsInitializer.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aRetrofitCallRunsInALoaderAndDeliversItsBody() throws Exception {
        LocalServer server = LocalServer.get();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The Echo proxy uses the "urlconnection" call factory and a Gson converter, so the echoed
        // body comes back parsed as a JsonObject from the local server's base url.
        Echo echo = new Retrofit.Builder().baseUrl(server.baseUrl()).callFactory(CallFactorySingleton.getInstance("urlconnection"))
                .addConverterFactory(GsonConverterFactory.create()).build().create(Echo.class);
        AtomicReference<Object> got = new AtomicReference<>();
        // Loader id 1 with no args; RetrofitLoaderCallbacks asks createCall for the call and
        // routes the outcome to onError or onSuccess, and both store into got, so the await below
        // ends on either outcome.
        LoaderManager.getInstance(activity).initLoader(1, null, new RetrofitLoaderCallbacks<JsonObject>(activity) {
            @Override public Call<JsonObject> createCall(int id, Bundle args) { return echo.echo("loader"); }
            @Override public void onError(Loader loader, Throwable e) { got.set(e); }
            @Override public void onSuccess(Loader loader, JsonObject data) { got.set(data); }
        });
        await(() -> got.get() != null);
        // On the error path got holds a Throwable and this cast fails the test; on success the
        // echo nests the requested path under data.path, which is the @GET template with {name}
        // replaced by "loader".
        assertEquals("/localserver/echo/loader", ((JsonObject) got.get()).getAsJsonObject("data").get("path").getAsString());
        // Checks that DiagnoseTracker still reports disabled after a full network round trip.
        assertFalse(DiagnoseTracker.isEnabled());
    }

    @Test
    public void preloadFetchesStoresAndCachesTheCdnCitiesOfAnAppkey() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhoenixEnv.init(app, "dianping");
        LocalServer server = LocalServer.get();
        // Seeds the local server so that getSourceCityCdnList answers appkey gms with city key
        // "10" mapped to a single host.
        new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "sully/v2/native/api/getSourceCityCdnList")
                .post(RequestBody.create(MediaType.get("application/json"),
                        "{\"appkey\":\"gms\",\"data\":{\"10\":[\"cdn1.example.com\"]}}")).build()).execute().close();
        // The result is not ready when preload returns; get("gms") stays null until the fetch
        // completes, which is why it is polled.
        PhoenixDataCache.getInstance().preload("gms");
        await(() -> PhoenixDataCache.getInstance().get("gms") != null);
        assertEquals("cdn1.example.com", PhoenixDataCache.getInstance().get("gms").getData().get("10").get(0));
        // Reading the same host back through PhoenixDataStore.load shows preload also persisted
        // the answer, not only cached it in memory.
        assertEquals("cdn1.example.com", PhoenixDataStore.load("gms").getData().get("10").get(0));

        List<String> seen = new ArrayList<>();
        EventDispatcher dispatcher = new EventDispatcher(app);
        // The first listener throws; seen ending with exactly one entry shows dispatch goes on to
        // the next listener and does not rethrow to the caller.
        dispatcher.addListener(e -> { throw new IllegalStateException("broken listener"); });
        dispatcher.addListener(e -> seen.add(e.type));
        dispatcher.dispatch(new MonitorEvent("cdn_switch", "10"));
        assertEquals(1, seen.size());
        assertTrue(com.meituan.phoenix.util.NetworkUtil.isNetworkAvailable(app));
    }
}
