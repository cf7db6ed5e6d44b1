/*
 * Checks, against the local echo server, how the client built in api() turns each annotation of
 * Api into parts of the outgoing request and how it hands answers back. Each test builds a fresh
 * client, sends its calls, and reads what the server saw from the echoed JSON in
 * BaseResponse.data. Synchronous calls go through data(). The Rx methods are read with toBlocking.
 * The enqueue test pumps the main looper until its callback runs.
 */
package com.meituan.grocery.logistics.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.meituan.grocery.logistics.netservice.BaseResponse;
import com.meituan.grocery.logistics.network.NetworkRetrofitFactory;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback2;
import com.sankuai.meituan.retrofit2.MultipartBody;
import com.sankuai.meituan.retrofit2.RequestBodyBuilder;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import com.sankuai.meituan.retrofit2.callfactory.ok3nv.b_2;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FieldMap;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Header;
import com.sankuai.meituan.retrofit2.http.Headers;
import com.sankuai.meituan.retrofit2.http.Multipart;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Part;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.Query;
import com.sankuai.meituan.retrofit2.http.QueryMap;
import com.sankuai.meituan.retrofit2.http.Url;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import localserver.LocalServer;
import okhttp3.OkHttpClient;
import rx.Observable;

/** How the in-house Retrofit turns annotated methods into requests and answers into values. */
@RunWith(RobolectricTestRunner.class)
public class RetrofitRulesTest {

    /**
     * Each method covers one group of annotations. The return types differ on purpose: a Call can
     * be executed or enqueued, an Observable of Response delivers non-2xx answers as values, and
     * an Observable of the body alone turns them into HttpException.
     */
    interface Api {
        @Headers({"X-Fixed: one", "X-Other: two"})
        @GET("localserver/echo/{kind}")
        Call<BaseResponse<JsonObject>> get(@Path("kind") String kind, @Query("ids") java.util.List<Integer> ids,
                                          @QueryMap Map<String, Object> more, @Header("X-Who") String who);

        @FormUrlEncoded
        @POST("localserver/echo/form")
        Call<BaseResponse<JsonObject>> form(@Field("name") String name, @FieldMap Map<String, String> rest);

        @Multipart
        @POST("localserver/echo/parts")
        Call<BaseResponse<JsonObject>> parts(@Part MultipartBody.Part file);

        @GET
        Observable<Response<BaseResponse<JsonObject>>> raw(@Url String url);

        @GET("localserver/echo/plain")
        Observable<BaseResponse<JsonObject>> plain(@Query("status") int status);
    }

    private static Api api() {
        b_2 factory = b_2.a(new OkHttpClient(), null);
        // Gson maps the JSON answer onto BaseResponse, and the RxJava adapter lets raw and plain
        // return Observable.
        return new Retrofit.Builder().baseUrl(LocalServer.get().baseUrl())
                .callFactory(factory)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(Api.class);
    }

    /**
     * Executes on the calling thread and fails unless the status is 200, so callers only ever get
     * the data object of a successful echo.
     */
    private static JsonObject data(Call<BaseResponse<JsonObject>> call) throws Exception {
        Response<BaseResponse<JsonObject>> r = call.execute();
        assertEquals(200, r.code());
        return r.body().data;
    }

    @Test
    public void pathQueryAndHeadersGoWhereTheAnnotationsSay() throws Exception {
        // The LinkedHashMap keeps q before skip, and the null value for skip checks that a null
        // entry is left out of the query.
        Map<String, Object> more = new LinkedHashMap<>();
        more.put("q", "a b&c");
        more.put("skip", null);

        // The path value holds a space, and it comes back as x y in the echoed path.
        JsonObject echo = data(api().get("x y", Arrays.asList(1, 2), more, "picker"));

        assertEquals("/localserver/echo/x y", echo.get("path").getAsString());
        JsonObject query = echo.getAsJsonObject("query");
        // The ids list is 1 and 2, yet the echo reports the single value 2, so its query object
        // keeps one value per name.
        assertEquals("2", query.get("ids").getAsString());
        assertEquals("a b&c", query.get("q").getAsString());
        assertTrue(!query.has("skip"));
        JsonObject headers = echo.getAsJsonObject("headers");
        // The echo keys its headers object by lower-case names, so X-Fixed is read back as
        // x-fixed.
        assertEquals("one", headers.get("x-fixed").getAsString());
        assertEquals("two", headers.get("x-other").getAsString());
        assertEquals("picker", headers.get("x-who").getAsString());
        assertEquals("GET", echo.get("method").getAsString());
    }

    @Test
    public void formAndMultipartBodiesAreEncoded() throws Exception {
        Map<String, String> rest = new LinkedHashMap<>();
        // A non-ASCII map value checks that form values are percent-encoded from their UTF-8
        // bytes.
        rest.put("city", "上海");
        JsonObject form = data(api().form("a&b", rest));
        // The @Field value comes first, then the map entries in insertion order, all escaped and
        // joined by ampersands.
        assertEquals("name=a%26b&city=%E4%B8%8A%E6%B5%B7", form.get("body").getAsString());
        assertEquals("application/x-www-form-urlencoded", form.getAsJsonObject("headers").get("content-type").getAsString());

        JsonObject parts = data(api().parts(MultipartBody.Part.createFormData("file", "f.txt",
                RequestBodyBuilder.build("hello".getBytes("UTF-8"), "text/plain"))));
        String body = parts.get("body").getAsString();
        assertTrue(body.contains("Content-Disposition: form-data; name=\"file\"; filename=\"f.txt\""));
        // The blank line separates the part headers from the content, and the CRLF after hello
        // comes before the closing boundary.
        assertTrue(body.contains("\r\n\r\nhello\r\n"));
    }

    @Test
    public void nonSuccessStatusGivesAnErrorBodyOrAnHttpException() throws Exception {
        Response<BaseResponse<JsonObject>> r = api().raw(LocalServer.get().baseUrl() + "localserver/echo/raw?status=404")
                .toBlocking().first();
        assertEquals(404, r.code());
        // With an Observable of Response, the 404 arrives as a value: body is null and the echoed
        // JSON is only in errorBody.
        assertNull(r.body());
        assertTrue(new String(r.errorBody().bytes(), "UTF-8").contains("\"path\":\"/localserver/echo/raw\""));

        // plain returns the body type alone, so a non-2xx answer, here 503, surfaces as an
        // HttpException carrying the code. Reaching the AssertionError means nothing was thrown.
        try {
            api().plain(503).toBlocking().first();
            throw new AssertionError("expected HttpException");
        } catch (com.sankuai.meituan.retrofit2.exception.HttpException e) {
            assertEquals(503, e.code());
        }
    }

    @Test
    public void enqueueAnswersOnTheMainThread() throws Exception {
        // Slot 0 keeps the thread that ran onResponse. Slot 1 keeps the echoed path or the
        // failure, and filling it ends the wait loop.
        Object[] seen = new Object[2];
        Call<BaseResponse<JsonObject>> call = api().get("async", null, new LinkedHashMap<>(), null);
        call.enqueue(new Callback2<BaseResponse<JsonObject>>() {
            @Override
            public void onResponse(Call<BaseResponse<JsonObject>> c, Response<BaseResponse<JsonObject>> response) {
                seen[0] = Thread.currentThread();
                seen[1] = response.body().data.get("path").getAsString();
            }

            @Override
            public void onFailure(Call<BaseResponse<JsonObject>> c, Throwable t) {
                seen[1] = t;
            }
        });
        // The answer is posted to the main looper, which the test runner does not run on its own.
        // The loop idles it repeatedly, for up to ten seconds, until a callback fills slot 1.
        long end = System.currentTimeMillis() + 10_000;
        while (seen[1] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("/localserver/echo/async", seen[1]);
        // The callback must have run on the main looper's thread.
        assertSame(Looper.getMainLooper().getThread(), seen[0]);
        assertTrue(call.isExecuted());
    }
}
