/*
 * Robolectric tests for text-to-speech and the update check, as started by XmsInitializer.init and
 * as called from native code or through MRNLauncher's module registry. @Before also builds a
 * resumed activity, hands it to the React context as its host and marks the active network as
 * validated, so code that needs a host page or a connection can proceed. Asynchronous results are
 * awaited with settle, which polls a condition while advancing the main looper. Syntheses are
 * counted from monitoring PVs. The update tests post a version to the local server before each
 * check, so the server answers with that version.
 */
package com.meituan.grocery.logistics.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.JsonObject;
import com.meituan.android.mrn.engine.MRNLauncher;
import com.meituan.android.upgrade.UpgradeManager;
import com.meituan.grocery.logistics.base.config.AppBuildConfig;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.initializer.XmsInitializer;
import com.meituan.grocery.logistics.jservice.tts.TTSInterface;
import com.meituan.grocery.logistics.jservice.tts.TtsListener;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** TTS and the app-update check, started by the app and called by JS through the bridge stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TtsUpgradeJobsTest {
    private Application app;
    private MRNLauncher launcher;
    private Activity page;

    @Before
    public void startApp() {
        LocalServer.get();
        app = RuntimeEnvironment.getApplication();
        XmsInitializer.init(app);
        launcher = MRNLauncher.getLauncher();
        page = Robolectric.buildActivity(Activity.class).setup().get();
        // Gives the React context a resumed host activity before any module is invoked.
        launcher.getReactContext().onHostResume(page);
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities online = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        // Adds NET_CAPABILITY_VALIDATED and attaches it to the current active network, so
        // connectivity checks see it as online.
        shadowOf(online).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
    }

    /** Calls module.method(args..., promise) as JS would and waits (up to 5 s) for the promise. */
    private Object[] call(String module, String method, Object... args) throws InterruptedException {
        final Object[] out = new Object[2];
        Object[] all = Arrays.copyOf(args, args.length + 1);
        // Slot 0 holds the resolve value and slot 1 the rejection. The promise is appended after
        // the JS arguments.
        all[args.length] = new PromiseImpl(v -> out[0] = v[0], v -> out[1] = v[0]);
        launcher.getModuleRegistry().invoke(module, method, all);
        // Stops as soon as either slot is filled. If settle runs out first, both slots can still
        // be null.
        settle(() -> out[0] != null || out[1] != null);
        return out;
    }

    private static void settle(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Runs at most 100 rounds. Each advances the main looper by 100 ms and sleeps 20 ms of
        // real time, so the longest wait is 10 s of looper time and about 2 s of sleep. It returns
        // quietly on timeout, leaving the caller's assertions to fail.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * Key, value pairs as in ServicesJobsTest. An odd count or a non-String key throws.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    // The native TTS service speaks and its listener hears start, pause, resume, finish
    @Test
    public void nativeTtsSpeaksAndReportsItsEvents() throws InterruptedException {
        TTSInterface tts = ServiceLoaderUtil.getService(TTSInterface.class, TTSInterface.TTS_KEY);
        List<String> events = new ArrayList<>();
        // Speaking starts before the listener is set, yet after one idle the listener has received
        // exactly "start". That start callback is therefore delivered through the main looper.
        tts.speak("到货了请拣货");
        tts.setListener(new TtsListener() {
            @Override public void onStart() { events.add("start"); }
            @Override public void onResume() { events.add("resume"); }
            @Override public void onPause() { events.add("pause"); }
            @Override public void onError(int error, String msg) { events.add("error " + error); }
            @Override public void onFinish() { events.add("finish"); }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("start"), events);
        // stop() adds no event. The second speak adds another "start", start() adds "resume", and
        // playback then ends with "finish", giving [start, start, resume, finish].
        tts.stop();
        tts.speak("再来一次");
        shadowOf(Looper.getMainLooper()).idle();
        tts.start();
        // "finish" arrives only after playback time passes, so the test polls instead of idling
        // once.
        settle(() -> events.contains("finish"));
        assertEquals(Arrays.asList("start", "start", "resume", "finish"), events);
    }

    // A Pike TTS message is spoken play_count times
    @Test
    public void pikeTtsMessageIsSpokenPlayCountTimes() throws InterruptedException {
        com.meituan.grocery.logistics.pike.Models.PikeTTSData data = new com.meituan.grocery.logistics.pike.Models.PikeTTSData();
        data.voice_text = "请到三号门";
        data.play_count = 3;
        // The baseline is needed because spoken() counts every matching PV in the sent list,
        // including PVs recorded before this test.
        int before = spoken();
        com.meituan.grocery.logistics.pike.pikeDefaultMsgHandler.PikeTtsHelper.playTts(data);
        settle(() -> spoken() - before >= 3);
        // Two more seconds of idling after three syntheses lets a fourth show up if one were
        // coming; the count must then be exactly 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(3, spoken() - before);
        // playTts changes the object it was given: play_count goes from 3 to 1.
        assertEquals(1, data.play_count);
    }

    /** Syntheses the engine reported (the "compound" PVs of the TTS service). */
    private static int spoken() {
        // Counts each PV whose command is gms_tts_compound; zero when none has been sent.
        int n = 0;
        for (com.dianping.monitor.impl.a_2.Pv pv : com.dianping.monitor.impl.a_2.sent()) {
            if ("gms_tts_compound".equals(pv.command)) {
                n++;
            }
        }
        return n;
    }

    // JS plays with a voice and speed; the promise settles when playback ends
    @Test
    public void jsPlaysWithConfigAndHearsTheEnd() throws InterruptedException {
        Object[] out = call("TTSModule", "playWithConfigSafelyEnd",
                Arguments.makeNativeMap(map("content", "三号库位", "voiceName", "xiaoyu", "speed", 120)));
        // No rejection, and a map as the resolve value: the promise settled successfully.
        assertNull(out[1]);
        assertTrue(out[0] instanceof ReadableMap);
    }

    // The upgrade SDK starts with the app; a manual check finds the newer version
    // the server was given, shows the dialog, and "upgrade" → "download in background" answers JS
    @Test
    public void manualCheckFindsTheNewerVersionAndDownloads() throws Exception {
        // A version code one above the installed one, so the server reports a newer version.
        postLatest(AppBuildConfig.getVersionCode() + 1, "9.9.9");
        final Object[] out = new Object[2];
        // The module is invoked directly instead of through call, because call would wait for a
        // promise that settles only after the dialog clicks below.
        launcher.getModuleRegistry().invoke("CheckUpdateModule", "checkUpdateSafely",
                Arguments.makeNativeMap(map("isManual", true)), new PromiseImpl(v -> out[0] = v[0], v -> out[1] = v[0]));
        settle(() -> UpgradeManager.getInstance().currentDialog() != null);
        AlertDialog upgrade = UpgradeManager.getInstance().currentDialog();
        // Two positive clicks: first on the update dialog, then, after an idle lets it appear, on
        // the dialog that replaces it. The promise then resolves with the background-download
        // message.
        upgrade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        UpgradeManager.getInstance().currentDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(() -> out[0] != null);
        assertEquals("9.9.9 downloading in background", ((ReadableMap) out[0]).getString("message"));
        // The check request sent the installed version code as its versionCode query parameter.
        assertEquals(String.valueOf(AppBuildConfig.getVersionCode()),
                LocalServer.get().lastRequest("/api/upgrade/check").query.get("versionCode"));
    }

    // With no newer version the check answers (and a manual one says so)
    @Test
    public void checkWithoutANewerVersionAnswersUpToDate() throws Exception {
        // The same version code as installed, so the server's version is not newer. A manual check
        // must then resolve and show the up-to-date toast.
        postLatest(AppBuildConfig.getVersionCode(), "1.0");
        Object[] out = call("CheckUpdateModule", "checkUpdateSafely", Arguments.makeNativeMap(map("isManual", true)));
        assertEquals("1.0 need not to upgrade", ((ReadableMap) out[0]).getString("message"));
        assertEquals("当前应用已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    private static void postLatest(long versionCode, String name) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("appName", "grocerygms");
        body.addProperty("versionCode", versionCode);
        body.addProperty("versionName", name);
        HttpURLConnection c = (HttpURLConnection) new URL(LocalServer.get().baseUrl() + "localserver/upgrade/latest").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the POST. Asserting 200 stops the test here if the server did not
        // accept the version.
        assertEquals(200, c.getResponseCode());
    }
}
