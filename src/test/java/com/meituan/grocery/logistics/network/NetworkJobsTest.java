package com.meituan.grocery.logistics.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.initializer.XmsInitializer;
import com.meituan.grocery.logistics.netservice.BaseResponse;
import com.meituan.grocery.logistics.netservice.RetrofitInterface;
import com.sankuai.meituan.retrofit2.exception.HttpException;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.POST;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import rx.Observable;

/** The network stack as the app starts it, talking to the local server. */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {

    /** The gray-config request of the MRN gray module, as the app declares it. */
    interface GrayService {
        @POST("/api/m/gray/config/GrayAppSpecailApiTService/getAppBundleMapConfig")
        Observable<BaseResponse<JsonObject>> getAppBundleMapConfig(@Body JsonObject request);
    }

    @BeforeClass
    public static void pointTheAppAtTheLocalServer() {
        System.setProperty(LocalServer.SETTING, "127.0.0.1");
    }

    static <T> T await(Observable<T> observable) {
        AtomicReference<Object> result = new AtomicReference<>();
        observable.subscribe(result::set, result::set);
        long end = System.currentTimeMillis() + 10_000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        Object r = result.get();
        if (r instanceof RuntimeException) {
            throw (RuntimeException) r;
        }
        assertNotNull("no answer", r);
        @SuppressWarnings("unchecked") T t = (T) r;
        return t;
    }

    static void post(String path, String json) throws Exception {
        new OkHttpClient().newCall(new okhttp3.Request.Builder().url(LocalServer.get().baseUrl() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build()).execute().close();
    }

    private static GrayService startAppAndGetService() {
        Application app = RuntimeEnvironment.getApplication();
        XmsInitializer.init(app);
        assertTrue("the network start runs the local server the setting names", LocalServer.isRunning());
        return ServiceLoaderUtil.getService(RetrofitInterface.class, "logistics-retrofit")
                .getRetrofit().create(GrayService.class);
    }

    @Test
    public void grayConfigRequestReachesTheLocalServerAndIsDecoded() throws Exception {
        GrayService service = startAppAndGetService();
        post("localserver/gray/features", "{\"appName\":\"grocerygms\",\"features\":["
                + "{\"featureId\":7,\"dimType\":1,\"dimIds\":[\"poi-9\"],\"rawBundleName\":\"home\",\"computedBundleName\":\"home_gray\"},"
                + "{\"featureId\":8,\"dimType\":1,\"dimIds\":[\"poi-1\"],\"rawBundleName\":\"me\",\"computedBundleName\":\"me_gray\"}]}");
        JsonObject request = new JsonObject();
        request.addProperty("appName", "grocerygms");
        JsonObject condition = new JsonObject();
        condition.addProperty("dimType", 1);
        condition.addProperty("dimId", "poi-9");
        request.add("grayCondition", condition);

        BaseResponse<JsonObject> response = await(service.getAppBundleMapConfig(request));

        assertEquals(0, response.code);
        assertEquals("home_gray", response.data.getAsJsonArray("bundleMap").get(0).getAsJsonObject()
                .get("computedBundleName").getAsString());
        assertEquals(8, response.data.getAsJsonArray("noHitFeatureIds").get(0).getAsInt());
        LocalServer.Request seen = LocalServer.get().lastRequest("/api/m/gray/config/GrayAppSpecailApiTService/getAppBundleMapConfig");
        assertEquals("gms.example.com", seen.header(LocalServer.FORWARDED_HOST));
        assertTrue("anti-crawl header", seen.header("siua").startsWith("siua1."));
        assertTrue("sign header", seen.header("mtgsig").contains("\"a5\""));
        assertTrue(seen.header("content-type").startsWith("application/json"));
    }

    @Test
    public void aNonZeroBodyCodeBecomesTheResponseStatus() {
        GrayService service = startAppAndGetService();
        try {
            await(service.getAppBundleMapConfig(new JsonObject()));
            throw new AssertionError("expected an HttpException");
        } catch (HttpException e) {
            assertEquals(2400, e.code());
        }
    }
}
