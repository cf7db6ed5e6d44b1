/*
 * Tests the app's Retrofit stack against LocalServer, which the app's network start runs when the
 * LocalServer.SETTING property is set; @BeforeClass sets that property to "localhost". Each test
 * starts the app through WelcomeActivity and its policy dialog and takes the "logistics-retrofit"
 * Retrofit. It builds service interfaces from that Retrofit and blocks on the returned Observables
 * with await. The checks cover headers added on the way out, Horn limit rules under
 * "gms_network_limit", the Venus uploader, and how the response decoder turns bodies into HTTP
 * codes. Horn config set by one test stays for later tests in this JVM.
 */
package com.meituan.grocery.logistics.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.meituan.android.common.horn.Horn;
import com.meituan.grocery.logistics.base.service.account.AccountListener;
import com.meituan.grocery.logistics.base.service.account.LogisticsAccountInterface;
import com.meituan.grocery.logistics.jservice.venus.IVenusUploader;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Path;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.android.grocery.gms.splash.WelcomeActivity;
import com.meituan.grocery.logistics.netservice.BaseResponse;
import com.meituan.grocery.logistics.netservice.RetrofitInterface;
import com.sankuai.meituan.retrofit2.exception.HttpException;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.POST;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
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
        /**
         * The server answers this path from the features posted to localserver/gray/features, as
         * the first test does.
         */
        @POST("/api/m/gray/config/GrayAppSpecailApiTService/getAppBundleMapConfig")
        Observable<BaseResponse<JsonObject>> getAppBundleMapConfig(@Body JsonObject request);
    }

    interface EchoService {
        /**
         * The name is the last path segment, so each name is a separate URL for the limit rules
         * and for handlers registered on LocalServer.
         */
        @GET("/localserver/echo/{name}")
        Observable<BaseResponse<JsonObject>> echo(@Path("name") String name);
    }

    /** A signed-in account as the sign-in module would inject it. */
    static class TokenAccount implements LogisticsAccountInterface {
        /**
         * isLogin is true only for a non-empty token; venusUpload("") uses this for the 401 case.
         */
        final String token;

        TokenAccount(String token) {
            this.token = token;
        }

        @Override public void init(Application application) { }
        @Override public void login() { }
        @Override public void logout() { }
        @Override public boolean isLogin() { return !token.isEmpty(); }
        @Override public void addAccountListener(AccountListener l) { }
        @Override public void removeAccountListener(AccountListener l) { }
        @Override public long getUserId() { return 7L; }
        @Override public String getToken() { return token; }
        @Override public String getNickName() { return "picker"; }
        @Override public String getPhone() { return ""; }
        @Override public String getAccountId() { return "7"; }
        @Override public String getAccountType() { return "sso"; }
    }

    @BeforeClass
    public static void pointTheAppAtTheLocalServer() {
        // Set before the first app start in this JVM, so the network start already finds it.
        System.setProperty(LocalServer.SETTING, "localhost");
    }

    static <T> T await(Observable<T> observable) {
        // One reference is used for both the value and the error, so whichever arrives first is
        // kept.
        AtomicReference<Object> result = new AtomicReference<>();
        observable.subscribe(result::set, result::set);
        long end = System.currentTimeMillis() + 10_000;
        // Polls for up to 10 s, draining the main looper each pass so deliveries queued there can
        // run.
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        Object r = result.get();
        // Errors such as HttpException are rethrown, which lets tests catch them from await.
        if (r instanceof RuntimeException) {
            throw (RuntimeException) r;
        }
        // Nothing arrived within 10 s.
        assertNotNull("no answer", r);
        @SuppressWarnings("unchecked") T t = (T) r;
        return t;
    }

    static void post(String path, String json) throws Exception {
        // Uses a plain OkHttpClient, so the request goes straight to the server without the app's
        // interceptors; it only seeds data, and close() releases the response.
        new OkHttpClient().newCall(new okhttp3.Request.Builder().url(LocalServer.get().baseUrl() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build()).execute().close();
    }

    /**
     * Starts the app the user's way: the launcher, then "agree" on the policy dialog, which runs the
     * full init (once agreed, as in later tests of this JVM, the app start itself runs it).
     */
    private static GrayService startAppAndGetService() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        android.support.v4.app.Fragment policy = welcome.getSupportFragmentManager().findFragmentByTag("policyDialog");
        // The fragment is absent when the policy was agreed earlier in this JVM; then setup()
        // alone runs the start.
        if (policy != null) {
            policy.getView().findViewById(com.meituan.android.grocery.gms.R.id.passport_policy_agree).performClick();
            // Runs the work that agreeing queued before LocalServer is checked.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the network start runs the local server the setting names", LocalServer.isRunning());
        return ServiceLoaderUtil.getService(RetrofitInterface.class, "logistics-retrofit")
                .getRetrofit().create(GrayService.class);
    }

    @Test
    public void grayConfigRequestReachesTheLocalServerAndIsDecoded() throws Exception {
        GrayService service = startAppAndGetService();
        // Two dimType 1 features: 7 for poi-9 (home to home_gray) and 8 for poi-1 (me to me_gray).
        // The request below asks for poi-9, so 7 hits, home_gray is the first bundleMap entry, and
        // 8 is listed as a no-hit id.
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
        // The request reached LocalServer, which records the host the app addressed,
        // gms.example.com, in this header.
        assertEquals("gms.example.com", seen.header(LocalServer.FORWARDED_HOST));
        // The MTGuard interceptors ("mtguard-net-interceptors") add the anti-crawl and sign headers
        assertTrue("anti-crawl header", seen.header("siua").startsWith("siua1."));
        assertTrue("sign header", seen.header("mtgsig").contains("\"a5\""));
        assertTrue(seen.header("content-type").startsWith("application/json"));
    }

    @Test
    public void limitRulesFromHornThrottleOrOnlyObserve() {
        GrayService gray = startAppAndGetService();
        EchoService echo = ServiceLoaderUtil.getService(RetrofitInterface.class, "logistics-retrofit")
                .getRetrofit().create(EchoService.class);
        // Two rules matched by regular expression, each with a 60 s window: "limited" blocks after
        // 2 requests, and "observed" allows 1 but does not block.
        Horn.updateLocalConfig("gms_network_limit", "{\"network_limit_config\":{\"urlRules\":["
                + "{\"pattern\":\".*/localserver/echo/limited\",\"enabled\":true,\"blocking\":true,\"windowMillis\":60000,\"maxRequests\":2},"
                + "{\"pattern\":\".*/localserver/echo/observed\",\"enabled\":true,\"blocking\":false,\"windowMillis\":60000,\"maxRequests\":1}]}}");

        int[] codes = new int[3];
        for (int i = 0; i < 3; i++) {
            // All three "limited" calls come within the 60 s window.
            codes[i] = await(echo.echo("limited")).code;
        }
        for (int i = 0; i < 3; i++) {
            // "observed" goes past its max of 1 on each call after the first, but it does not
            // block, so every call returns code 0.
            assertEquals(0, await(echo.echo("observed")).code);
        }

        assertEquals(0, codes[0]);
        assertEquals(0, codes[1]);
        // A request refused by a blocking rule never reaches the server (2 counted, not 3) and
        // answers with body code 14 rather than an exception.
        assertEquals("third request in the window is throttled", 14, codes[2]);
        assertEquals(2, LocalServer.get().requestCount("/localserver/echo/limited"));
        assertEquals(3, LocalServer.get().requestCount("/localserver/echo/observed"));
    }

    @Test
    public void exactUrlRulesWinOverTheDefaultRule() {
        startAppAndGetService();
        EchoService echo = ServiceLoaderUtil.getService(RetrofitInterface.class, "logistics-retrofit")
                .getRetrofit().create(EchoService.class);
        // A header rule keyed by the full exact URL allows 3 per window, and the default rule
        // allows 1 per URL for any URL with no rule of its own.
        Horn.updateLocalConfig("gms_network_limit", "{\"network_limit_config\":{"
                + "\"headerRules\":[{\"keys\":[\"https://gms.example.com/localserver/echo/exact\"],"
                + "\"enabled\":true,\"blocking\":true,\"windowMillis\":60000,\"maxRequests\":3}],"
                + "\"defaultRule\":{\"enabled\":true,\"blocking\":true,\"windowMillis\":60000,\"maxRequests\":1}}}");

        int exactPassed = 0;
        int otherPassed = 0;
        // Four rounds call "exact" then "other"; a refused call gives a non-zero code, so "exact"
        // passes 3 of 4 and "other" passes 1 of 4.
        for (int i = 0; i < 4; i++) {
            exactPassed += await(echo.echo("exact")).code == 0 ? 1 : 0;
            otherPassed += await(echo.echo("other")).code == 0 ? 1 : 0;
        }

        assertEquals("the exact rule allows 3 in its window", 3, exactPassed);
        assertEquals("the default rule allows 1 per URL", 1, otherPassed);
    }

    /**
     * Injects an account with the given token, writes five bytes to a temp PNG and uploads it,
     * then waits up to 10 s until a callback fires. result[0] holds the link on success, and
     * result[1] holds "code message" on failure.
     */
    private static String[] venusUpload(String token) throws Exception {
        ServiceLoaderUtil.injectDefaultAccount(new TokenAccount(token));
        File file = File.createTempFile("shot", ".png");
        Files.write(file.toPath(), new byte[]{1, 2, 3, 4, 5});
        String[] result = new String[2];
        ServiceLoaderUtil.getService(IVenusUploader.class, "def_venus_uploader").upload(file.getPath(), "shot.png",
                "image/png", new IVenusUploader.UploadCallback() {
                    @Override
                    public void onSuccess(String link) {
                        result[0] = link;
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        result[1] = code + " " + message;
                    }
                });
        long end = System.currentTimeMillis() + 10_000;
        while (result[0] == null && result[1] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    @Test
    public void venusUploadStoresTheFileAndAnswersItsLink() throws Exception {
        startAppAndGetService();
        // no limit rules from an earlier test of this class: both uploads below go out
        Horn.updateLocalConfig("gms_network_limit", "{\"network_limit_config\":{}}");
        String[] result = venusUpload("venus-token");

        // The failure text, if any, is the assertion message, so a failed upload shows its code
        // and message.
        assertNotNull(result[1], result[0]);
        LocalServer.Request seen = LocalServer.get().lastRequest("/extrastorage/new/gms-screenshot");
        assertEquals("release builds upload to the production host", "upload.example", seen.header(LocalServer.FORWARDED_HOST));
        // The token comes from the injected account, and the client id is the app's own.
        assertEquals("venus-token", seen.header("token"));
        assertEquals("gms-venus-client", seen.header("client-id"));
        // The returned link is fetched with a plain client, and its body must be the five bytes
        // uploaded.
        okhttp3.Response stored = new OkHttpClient().newCall(new okhttp3.Request.Builder().url(result[0]).build()).execute();
        assertTrue(java.util.Arrays.equals(new byte[]{1, 2, 3, 4, 5}, stored.body().bytes()));

        // the server's error reaches the caller with its code and message
        assertEquals("401 token required/auth", venusUpload("")[1]);
    }

    @Test
    public void bodiesThatAreNotTheCommonReplyGetTheDecodersCodes() {
        GrayService gray = startAppAndGetService();
        EchoService echo = ServiceLoaderUtil.getService(RetrofitInterface.class, "logistics-retrofit")
                .getRetrofit().create(EchoService.class);
        // Handlers for these four names replace the echo answer; handle returns the server, so the
        // calls chain.
        LocalServer.get()
                .handle("/localserver/echo/empty", r -> new LocalServer.Reply(200, "application/json", new byte[0]))
                .handle("/localserver/echo/text", r -> new LocalServer.Reply(200, "text/plain", r.path.getBytes()))
                .handle("/localserver/echo/nodata", r -> LocalServer.Reply.json(200, new BaseResponse<>()))
                // the server names the header "Content-type": its unknown charset is still read
                .handle("/localserver/echo/charset", r -> new LocalServer.Reply(200, "application/json; charset=x-none", "{}".getBytes()));
        String[] names = {"empty", "text", "nodata", "charset"};
        // Each name maps to the code the decoder must give it: an empty body gives 9000,
        // text/plain gives 9001, a common reply without data gives 9999, and an unreadable charset
        // gives 8999.
        int[] expected = {9000, 9001, 9999, 8999};
        for (int i = 0; i < names.length; i++) {
            try {
                await(echo.echo(names[i]));
                // Reached only if decoding succeeded; AssertionError is not an HttpException, so
                // it escapes the catch and fails the test.
                throw new AssertionError("expected an HttpException for " + names[i]);
            } catch (HttpException e) {
                assertEquals(names[i], expected[i], e.code());
            }
        }
    }

    @Test
    public void aNonZeroBodyCodeBecomesTheResponseStatus() {
        GrayService service = startAppAndGetService();
        try {
            // An empty request (no appName) gets a reply whose body code is 2400, and the decoder
            // raises it as an HttpException with status 2400.
            await(service.getAppBundleMapConfig(new JsonObject()));
            throw new AssertionError("expected an HttpException");
        } catch (HttpException e) {
            assertEquals(2400, e.code());
        }
    }
}
