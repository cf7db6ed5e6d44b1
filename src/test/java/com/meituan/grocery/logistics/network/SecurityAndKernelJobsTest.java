/*
 * Starts the app through XmsInitializer with a locally stored remote config, then checks what that
 * start set up. This covers the first screen closing when the app runs in a sandboxed data
 * directory, the device fingerprint and the channel and version values, and the interceptors of
 * the kernel call factory. Requests name apimobile.example, yet the tests read them back from the
 * local server by path through lastRequest, which relies on the system property set before all
 * tests. Every test calls startApp first, and the debuggable test changes the app flags before
 * doing so.
 */
package com.meituan.grocery.logistics.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.dianping.nvnetwork.NVGlobal;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.mtguard.MTGuard;
import com.meituan.android.singleton.CallFactorySingleton;
import com.meituan.grocery.logistics.base.config.AppBuildConfig;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.initializer.XmsInitializer;
import com.meituan.grocery.logistics.jservice.mtguard.FingerPrintInterface;
import com.meituan.grocery.logistics.jservice.utils.IApkInfoFetcher;
import com.meituan.grocery.logistics.mtguard.fingerprint.FingerprintInfoProvider;
import com.sankuai.meituan.kernel.net.base.BaseInterceptor;
import com.sankuai.meituan.kernel.net.utils.DpMonitorUtil;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;
import com.sankuai.meituan.switchtestenv.DevOnekeySwitchTestEnv;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/** The security SDK start, device identity and the kernel's NV interceptors, as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class SecurityAndKernelJobsTest {

    /**
     * Runs once before any test, so the setting is in place before the first startApp builds the
     * network stack.
     */
    @BeforeClass
    public static void pointTheAppAtTheLocalServer() {
        System.setProperty(LocalServer.SETTING, "localhost");
    }

    private static Application startApp() {
        Application app = RuntimeEnvironment.getApplication();
        // The remote config the sandbox check waits for (gms SandBoxCheckConfigImpl): no OS is whitelisted.
        com.meituan.android.common.horn.Horn.updateLocalConfig("sandbox_osv_whitelist", "{\"sandboxOSWhiteList\":[]}");
        // init runs after the config update, so the sandbox check named above finds an empty
        // whitelist.
        XmsInitializer.init(app);
        return app;
    }

    @Test
    public void anAppRunningInASandboxIsClosedOnItsFirstScreen() {
        Application app = startApp();
        // The data directory is placed under another package's virtual folder and named by this
        // package's hash, which is the sandboxed layout the test checks for.
        app.getApplicationInfo().dataDir = "/data/user/0/com.example.multiopen/virtual/" + app.getPackageName().hashCode();

        // setup takes the activity through create, start and resume, so any check tied to the
        // first screen has run before the assertions.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();

        // With no OS version whitelisted, the screen finishes and a toast shows the sandbox
        // message.
        assertTrue(screen.get().isFinishing());
        assertEquals(app.getString(com.meituan.grocery.logistics.mtguard.R.string.in_sandbox_message),
                ShadowToast.getTextOfLatestToast());
        // Taking the controller through pause, stop and destroy ends the activity's lifecycle
        // before the next test.
        screen.pause().stop().destroy();
    }

    @Test
    public void anAppInItsOwnDataDirKeepsItsScreens() {
        Application app = startApp();
        // A data directory that is the package's own folder leaves the first screen open.
        app.getApplicationInfo().dataDir = "/data/user/0/" + app.getPackageName();

        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();

        assertFalse(screen.get().isFinishing());
        screen.pause().stop().destroy();
    }

    @Test
    public void fingerprintIsBuiltFromTheAppsIdentity() {
        startApp();
        IApkInfoFetcher apk = ServiceLoaderUtil.getService(IApkInfoFetcher.class, "apk-fetcher");
        FingerprintInfoProvider provider = new FingerprintInfoProvider();

        String dfp = ServiceLoaderUtil.getService(FingerPrintInterface.class, "logistics-fingerprint").getFingerPrint();

        // The fingerprint service must return exactly what MTGuard.deviceFingerprintData computes
        // from a fresh FingerprintInfoProvider, whose channel must match the apk fetcher's.
        assertEquals("gms-dfp", provider.getMagicNumber());
        assertEquals(apk.getChannel(), provider.getChannel());
        assertEquals(MTGuard.deviceFingerprintData(provider), dfp);
    }

    @Test
    public void networkStartGetsTheChannelAndTheVersionApart() {
        startApp();
        IApkInfoFetcher apk = ServiceLoaderUtil.getService(IApkInfoFetcher.class, "apk-fetcher");

        // The version comes from the build config and NVGlobal holds the channel. The not-equal
        // check catches the two values being swapped.
        assertEquals(AppBuildConfig.getVersionName(), apk.getVersion());
        assertEquals(apk.getChannel(), NVGlobal.channel());
        assertNotEquals(apk.getVersion(), NVGlobal.channel());
        assertEquals(1001, NVGlobal.appId());
    }

    @Test
    public void kernelCallFactoryAddsPragmaHeadersAndTheUuid() throws Exception {
        startApp();
        // The request names an outside host, but what arrived is read back from the local server
        // by its path.
        RawResponse response = CallFactorySingleton.getInstance("oknv")
                .get(new Request.Builder().url("https://apimobile.example/localserver/echo/kernel?a=1").build())
                .execute();

        assertEquals(200, response.code());
        LocalServer.Request seen = LocalServer.get().lastRequest("/localserver/echo/kernel");
        assertTrue(seen.header("pragma-os").startsWith("android "));
        assertEquals(ServiceLoaderUtil.getUuidFetcher().getUuid(RuntimeEnvironment.getApplication()), seen.header("pragma-mtid"));
        assertTrue(seen.query.containsKey("uuid"));
        assertEquals("1", seen.query.get("a"));
        assertTrue("no risk SDK here, so candy signs", seen.header("mtgsig").contains("\"a5\""));
        // The monitor records the URL as the caller wrote it, without the uuid parameter the
        // server received.
        assertTrue(DpMonitorUtil.getRecentRequests().contains("https://apimobile.example/localserver/echo/kernel?a=1"));

        // a config's client settings apply to the client its requests go out on
        com.sankuai.meituan.retrofit2.raw.RawCall.Factory configured = new com.sankuai.meituan.kernel.net.impl.INetFactoryImpl()
                .createCallFactory(new com.sankuai.meituan.kernel.net.NetConfigBase() {
                    @Override
                    public void configureClient(okhttp3.OkHttpClient.Builder builder) {
                        // This interceptor stamps X-Config on each request, so seeing it at the
                        // server shows the config's builder shaped the client the factory sends
                        // on.
                        builder.addInterceptor(chain -> chain.proceed(chain.request().newBuilder().header("X-Config", "kernel").build()));
                    }
                });
        configured.get(new Request.Builder().url("https://apimobile.example/localserver/echo/config").build()).execute();
        assertEquals("kernel", LocalServer.get().lastRequest("/localserver/echo/config").header("x-config"));
    }

    @Test
    public void kernelCallFactorySetsTheUserAgentOrForcesTheResponseCode() throws Exception {
        startApp();
        try {
            // The mode is static state on BaseInterceptor and affects every later call through the
            // factory. The finally block resets it to MODE_NONE so it does not stay set for the
            // tests that follow.
            BaseInterceptor.setMode(BaseInterceptor.MODE_USER_AGENT, "gms-test/1.0");
            CallFactorySingleton.getInstance("oknv")
                    .get(new Request.Builder().url("https://apimobile.example/localserver/echo/ua").build()).execute();
            assertEquals("gms-test/1.0", LocalServer.get().lastRequest("/localserver/echo/ua").header("user-agent"));

            // In this mode the caller gets status 418, whatever the echo answered.
            BaseInterceptor.setMode(BaseInterceptor.MODE_RESPONSE_CODE, "418");
            assertEquals(418, CallFactorySingleton.getInstance("oknv")
                    .get(new Request.Builder().url("https://apimobile.example/localserver/echo/ua").build()).execute().code());
        } finally {
            BaseInterceptor.setMode(BaseInterceptor.MODE_NONE, null);
        }
    }

    @Test
    public void kernelCallFactoryDecodesZstdAndReportsTheBusinessCode() throws Exception {
        startApp();
        byte[] body = "{\"code\":406,\"msg\":\"closed\"}".getBytes("UTF-8");
        // The handler zstd-compresses a body whose code field is 406 and marks it with
        // Content-Encoding, while the HTTP status stays 200.
        LocalServer.get().handle("/localserver/zstd", req -> new LocalServer.Reply(200, "application/json",
                com.github.luben.zstd.Zstd.compress(body)).header("Content-Encoding", "zstd"));

        RawResponse response = CallFactorySingleton.getInstance("oknv")
                .get(new Request.Builder().url("https://apimobile.example/localserver/zstd").build()).execute();
        // The caller sees the business code 406 from the JSON instead of 200, and gets the body
        // back decompressed.
        assertEquals(406, response.code());
        assertEquals("{\"code\":406,\"msg\":\"closed\"}", new String(response.body().bytes(), "UTF-8"));

        // a crawler block (the server writes its header names as "X-forbid-reason") on a call that asks for the filter
        LocalServer.get().handle("/localserver/crawler", req -> new LocalServer.Reply(403, "text/plain",
                new byte[] {'n', 'o'}).header("X-Forbid-Reason", "."));
        // A 403 carrying X-Forbid-Reason, on a request marked Crawler-Filter true, reaches the
        // caller as status 8900.
        assertEquals(8900, CallFactorySingleton.getInstance("oknv").get(new Request.Builder()
                .url("https://apimobile.example/localserver/crawler").addHeader("Crawler-Filter", "true").build())
                .execute().code());
    }

    @Test
    public void kernelCallFactoryReportsTheBusinessCodeWhileAThriftCallRuns() throws Exception {
        startApp();
        // jsonAtServer opens once the JSON request reaches the server. The server then holds its
        // answer until thriftDone opens, so the whole thrift call runs while the JSON call is
        // still open.
        CountDownLatch jsonAtServer = new CountDownLatch(1);
        CountDownLatch thriftDone = new CountDownLatch(1);
        LocalServer.get().handle("/localserver/closed", req -> {
            jsonAtServer.countDown();
            try {
                thriftDone.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new java.io.InterruptedIOException();
            }
            return new LocalServer.Reply(200, "application/json", "{\"code\":406,\"msg\":\"closed\"}".getBytes("UTF-8"));
        });
        // The JSON call needs its own thread, because execute blocks until the server answers, and
        // the server waits for the thrift call below.
        Future<RawResponse> json = Executors.newSingleThreadExecutor().submit(() -> CallFactorySingleton.getInstance("oknv")
                .get(new Request.Builder().url("https://apimobile.example/localserver/closed").build()).execute());
        assertTrue(jsonAtServer.await(10, TimeUnit.SECONDS));

        // a thrift call goes out and back while the JSON call waits for its answer
        assertEquals(200, CallFactorySingleton.getInstance("oknv").get(new Request.Builder()
                .url("https://apimobile.example/localserver/echo/thrift").addHeader("Content-Type", "application/x-thrift")
                .build()).execute().code());
        thriftDone.countDown();
        // After the thrift call has completed in between, the JSON call still reports its business
        // code 406.
        assertEquals(406, json.get(10, TimeUnit.SECONDS).code());
    }

    @Test
    public void debuggableBuildsFollowTheTestEnvironmentForwardRules() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The debuggable flag is set before startApp so the start sees a debug build, in which
        // forward rules are applied.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        startApp();
        // The rule is stored in the source=>target form under the forward-rules key of the
        // test-environment switch's storage channel, before the request is sent.
        CIPStorageCenter.instance(app, DevOnekeySwitchTestEnv.CIPSTORAGE_CHANNNEL, 2).setStringSet(
                DevOnekeySwitchTestEnv.KEY_FORWARD_RULES,
                new HashSet<>(Collections.singletonList("https://apimobile.example=>https://api.env1.example")));

        CallFactorySingleton.getInstance("oknv")
                .get(new Request.Builder().url("https://apimobile.example/localserver/echo/env").build())
                .execute();

        // The local server echoes the host the request was forwarded to, so api.env1.example shows
        // that the rule replaced apimobile.example.
        assertEquals("api.env1.example",
                LocalServer.get().lastRequest("/localserver/echo/env").header(LocalServer.FORWARDED_HOST));
    }
}
