/*
 * Drives the MSI API portal the way a page does: each test calls portal.invoke with an API name
 * and a JSON string, sometimes with an activity, and then checks the returned MsiCallback for
 * success, errno, data or emitted events. Asynchronous APIs are awaited by polling isAnswered
 * while idling the main looper. APIs that open another screen are finished by feeding
 * portal.onActivityResult. The recorder tests skip the portal and drive the RecordManager
 * singleton with a hand-built callback, then read the events it collects.
 */
package com.meituan.msi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.grocery.logistics.initializer.XmsInitializer;
import com.meituan.grocery.logistics.monitor.service.CtxSingletonInitializer;
import com.meituan.msi.addapter.location.ChooseLocationResponse;
import com.meituan.msi.api.record.OnErrorEvent;
import com.meituan.msi.api.record.OnFrameRecordedEvent;
import com.meituan.msi.api.record.OnStopEvent;
import com.meituan.msi.api.record.RecordManager;
import com.meituan.msi.api.record.StartParam;
import com.meituan.msi.bean.MsiCallback;
import com.dianping.sdk.pike.PikeClient;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * The MSI jobs as the host calls them: the app starts, the MSI portal registers the API classes of
 * the app's ServiceLoader table, and a page calls an API by name with a JSON argument.
 */
@RunWith(RobolectricTestRunner.class)
public class MsiJobsTest {
    /**
     * The Robolectric application, replaced for each test by startApp; the APIs read its package
     * name, cache directory and preferences.
     */
    private Application app;
    private MsiApiPortal portal;

    /**
     * Runs before every test in the order shown: XmsInitializer is set up before the portal
     * singleton is taken for this application, and MsiEnvironment after that.
     */
    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        XmsInitializer.init(app);
        portal = MsiApiPortal.getInstance(app);
        MsiEnvironment.init(app);
    }

    /**
     * Converts the callback's data into a Gson tree so fields can be read by their JSON names. The
     * data must serialize to a JSON object; null data becomes JsonNull, and getAsJsonObject then
     * throws.
     */
    private JsonObject json(MsiCallback call) {
        return new Gson().toJsonTree(call.getData()).getAsJsonObject();
    }

    @Test
    public void currentProcessInfoNamesTheAppProcess() {
        // An empty JSON object is enough for this API, and the answer is already there when invoke
        // returns.
        MsiCallback call = portal.invoke("getCurrentProcessInfo", "{}");
        assertTrue(call.isSuccess());
        assertEquals(app.getPackageName(), json(call).get("processName").getAsString());
    }

    @Test
    public void batteryOptimizationExemptionIsRead() {
        // The shadowed PowerManager marks this package as exempt, and the API is expected to
        // report that flag as isIgnoring.
        shadowOf(app.getSystemService(PowerManager.class))
                .setIgnoringBatteryOptimizations(app.getPackageName(), true);
        assertTrue(json(portal.invoke("isIgnoringBatteryOptimizations", "{}")).get("isIgnoring").getAsBoolean());
    }

    @Test
    public void swimlaneRewritesByTheStoredRule() {
        CIPStorageCenter.instance(app, "mtplatform_oneclick", 2)
                .setStringSet("forward_rules", Collections.singleton("https://a.example/api=>https://lane.example/api"));
        MsiCallback call = portal.invoke("getSwimlaneSync", "{\"url\":\"https://a.example/api/x\"}");
        assertEquals("https://lane.example/api/x", json(call).get("url").getAsString());
    }

    @Test
    public void keyboardNeedsAnActivity() {
        // With no activity the call is answered at once with errno 58999. The five-argument invoke
        // passes an activity, and with it the same call succeeds.
        MsiCallback none = portal.invoke("showKeyboard", "{}");
        assertEquals(58999, none.getErrno());
        Activity activity = Robolectric.setupActivity(Activity.class);
        assertTrue(portal.invoke("showKeyboard", "{}", activity, null, null).isSuccess());
    }

    @Test
    public void riskControlFingerprintIsHandedBack() {
        MsiCallback call = portal.invoke("getRiskControlFingerprint", "{}");
        assertTrue(call.isSuccess());
        // The fingerprint is checked only for its length of 64 characters, not for its content.
        assertEquals(64, json(call).get("fingerprint").getAsString().length());
    }

    @Test
    public void chooseLocationOpensThePickerAndReadsItsResult() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The picker is started for a result, and the given latitude travels as a query parameter
        // of the intent's data URI. The call stays unanswered until a result arrives.
        MsiCallback call = portal.invoke("chooseLocation", "{\"latitude\":39.9,\"longitude\":116.4}", activity, null, null);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("39.9", picker.getData().getQueryParameter("latitude"));
        assertFalse(call.isAnswered());
        // The result is delivered on request code 97. Its resultData JSON is parsed, and
        // resultContent's name becomes ChooseLocationResponse.address while its longitude is
        // copied across.
        portal.onActivityResult(97, Activity.RESULT_OK, new Intent()
                .putExtra("resultData", "{\"resultContent\":{\"name\":\"Depot\",\"latitude\":39.91,\"longitude\":116.41}}"));
        ChooseLocationResponse response = (ChooseLocationResponse) call.getData();
        assertEquals("Depot", response.address);
        assertEquals(116.41, response.longitude, 1e-9);

        // A second pick is cancelled with a null intent; the pending call is answered with errno
        // 10001 rather than left open.
        MsiCallback cancelled = portal.invoke("chooseLocation", "{}", activity, null, null);
        portal.onActivityResult(97, Activity.RESULT_CANCELED, null);
        assertEquals(10001, cancelled.getErrno());
    }

    @Test
    public void bizAccountSessionEndsWithTheLogout() throws Exception {
        new CtxSingletonInitializer().initialize(app);
        // A token stored under EPassportSdkManager's preferences is enough for bizCheckSession to
        // report isLogin true.
        app.getSharedPreferences(EPassportSdkManager.PREFS, 0).edit().putString(EPassportSdkManager.KEY_TOKEN, "t-1").commit();
        assertTrue(json(portal.invoke("bizCheckSession", "{}")).get("isLogin").getAsBoolean());
        // The local server is started before bizLogout. The logout answer arrives asynchronously,
        // so the loop polls up to 500 times with 10 ms sleeps (about 5 s), idling the main looper
        // so that posted callbacks run.
        localserver.LocalServer.get();
        MsiCallback logout = portal.invoke("bizLogout", "{}");
        for (int i = 0; i < 500 && !logout.isAnswered(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(logout.isSuccess());
        // After the logout the same session check reads false, so the logout removed what made the
        // session count as logged in.
        assertFalse(json(portal.invoke("bizCheckSession", "{}")).get("isLogin").getAsBoolean());
    }

    @Test
    public void codeIsReadFromAnImageFile() throws Exception {
        // Renders the encoded QR matrix to a 240x240 RGB image, with black for set modules and
        // white for the rest, so the decoder gets a clean picture.
        BitMatrix m = new QRCodeWriter().encode("BIN-12/SKU-9", BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                image.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
            }
        }
        File file = new File(app.getCacheDir(), "qr.png");
        ImageIO.write(image, "png", file);
        MsiCallback call = portal.invoke("scanCodeWithImage", "{\"imageUrl\":\"file://" + file.getPath() + "\"}");
        for (int i = 0; i < 300 && !call.isAnswered(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // The decoded text sits in the result field of the first entry of the result array.
        assertEquals("BIN-12/SKU-9", json(call).getAsJsonArray("result").get(0).getAsJsonObject().get("result").getAsString());
        // A plain path to a missing file is refused at once with errno 10002, before any
        // asynchronous work.
        assertEquals(10002, portal.invoke("scanCodeWithImage", "{\"imageUrl\":\"/no/such.png\"}").getErrno());
    }

    /** A record task's callback, handed to the recorder with 16 kHz mono start parameters and the given rest. */
    private MsiCallback recordTask(String taskId, String restOfStartParam) {
        // The taskId set here is the one each recorder event carries back. RecordManager is a
        // singleton, so every call replaces the context and start parameters left by an earlier
        // test.
        JsonObject task = new JsonObject();
        task.addProperty("taskId", taskId);
        MsiCallback call = new MsiCallback("startRecord", null, task, app, null, null);
        RecordManager.getInstance().setMsiContext(call);
        // restOfStartParam must supply the remaining fields and the closing brace of the JSON
        // object.
        RecordManager.getInstance().setStartParam(new Gson().fromJson("{\"sampleRate\":16000,\"encodeBitRate\":48000,"
                + "\"numberOfChannels\":1," + restOfStartParam, StartParam.class));
        return call;
    }

    @Test
    public void recordingIsWrittenAsWavWithItsFrames() throws Exception {
        // Each read fills the buffer with the bytes 0, 1, 2 and so on, cut to a byte, and sleeps 5
        // ms so the reads are paced over time.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    data[offset + i] = (byte) i;
                }
                SystemClock.sleep(5);
                return size;
            }
        });
        // The duration of 300 lets the recorder stop on its own and emit onStop. The wav format
        // and the frameSize field shape the file and the frame events checked below.
        MsiCallback call = recordTask("rec-1", "\"format\":\"wav\",\"frameSize\":1,\"audioSource\":\"mic\",\"duration\":300}");
        RecordManager.getInstance().start();
        OnStopEvent stop = null;
        // Polls up to 500 × 20 ms (about 10 s) for the onStop event, rescanning the whole event
        // list on each pass.
        for (int i = 0; i < 500 && stop == null; i++) {
            Thread.sleep(20);
            for (MsiCallback.Event event : call.getEvents()) {
                if (event.name.equals("RecorderManager.onStop")) {
                    stop = (OnStopEvent) event.data;
                }
            }
        }
        assertNotNull(stop);
        // tempFilePath is a path the file provider resolves to a real file through getRealPath.
        byte[] wav = Files.readAllBytes(new File(call.getFileProvider().getRealPath(stop.tempFilePath)).toPath());
        assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
        // The standard 44-byte WAV header keeps the data chunk size as a little-endian int at
        // offset 40, so it must equal the file length minus 44.
        assertEquals(wav.length - 44, ByteBuffer.wrap(wav, 40, 4).order(ByteOrder.LITTLE_ENDIAN).getInt());
        // The first sample bytes follow the header. Byte 44 is 0 and byte 45 is 1, which matches
        // the first read of the counting source.
        assertEquals(1, wav[45]);
        MsiCallback.Event first = call.getEvents().get(0);
        assertEquals("RecorderManager.onStart", first.name);
        assertEquals("rec-1", first.taskId);
        OnFrameRecordedEvent frame = null;
        // Keeps the first onFrameRecorded event. A later one never replaces it once frame is set.
        for (MsiCallback.Event event : call.getEvents()) {
            frame = event.name.equals("RecorderManager.onFrameRecorded") && frame == null ? (OnFrameRecordedEvent) event.data : frame;
        }
        // The frame buffer is Base64 text; decoded, it is expected to hold 1024 bytes.
        assertEquals(1024, Base64.decode(frame.frameBuffer, Base64.NO_WRAP).length);
    }

    @Test
    public void aSecondStartWhileTheRecorderIsStartingIsRefused() throws Exception {
        // This source returns the full size without writing anything, so it only paces the reads.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                SystemClock.sleep(5);
                return size;
            }
        });
        MsiCallback call = recordTask("rec-2", "\"format\":\"pcm\",\"audioSource\":\"mic\",\"duration\":100}");
        // A second start issued right after the first, while the recorder is still starting,
        // should produce exactly one OnErrorEvent with errCode 10002.
        RecordManager.getInstance().start();
        RecordManager.getInstance().start();
        int refused = 0;
        boolean stopped = false;
        for (int i = 0; i < 500 && !stopped; i++) {
            Thread.sleep(20);
            // refused is reset on each pass because the whole event list is recounted; without the
            // reset, errors would be counted again on every pass.
            refused = 0;
            for (MsiCallback.Event event : call.getEvents()) {
                stopped |= event.name.equals("RecorderManager.onStop");
                refused += event.data instanceof OnErrorEvent && ((OnErrorEvent) event.data).errCode == 10002 ? 1 : 0;
            }
        }
        assertTrue(stopped);
        // The first recording still runs to its onStop, and only one refusal is seen.
        assertEquals(1, refused);
    }

    @Test
    public void desktopShortcutIsAddedQueriedAndDeleted() throws Exception {
        File icon = new File(app.getCacheDir(), "icon.png");
        // Writes a 48x48 PNG to use as the shortcut icon.
        ImageIO.write(new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB), "png", icon);
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The JSON is left unclosed so that each call can append an icon field or just close it.
        String shortcut = "{\"id\":\"stock\",\"label\":\"Stock\",\"target\":\"gms://stock/check\",\"shortcutType\":2";
        MsiCallback add = portal.invoke("addShortcut", shortcut + ",\"icon\":\"file://" + icon.getPath() + "\"}", activity, null, null);
        for (int i = 0; i < 300 && !add.isAnswered(); i++) {
            // the image loader batches its results after a delay of the (paused) system clock
            Thread.sleep(10);
            // Each pass also moves the paused main-looper clock on by 50 ms, so the image loader's
            // delayed batch gets delivered.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        // errMsg is used as the failure message so a failed add shows why.
        assertTrue(add.getErrMsg(), add.isSuccess());
        assertTrue(json(portal.invoke("queryShortcut", shortcut + "}")).get("exists").getAsBoolean());
        // Adding the same id again is refused with errno 10005.
        assertEquals(10005, portal.invoke("addShortcut", shortcut + ",\"icon\":\"file://" + icon.getPath() + "\"}",
                activity, null, null).getErrno());
        assertTrue(portal.invoke("deleteShortcut", shortcut + "}").isSuccess());
        // Deleting an unknown id answers 21002. An add that carries only an id and a type answers
        // 29999.
        assertEquals(21002, portal.invoke("deleteShortcut", "{\"id\":\"none\",\"shortcutType\":2}").getErrno());
        assertEquals(29999, portal.invoke("addShortcut", "{\"id\":\"x\",\"shortcutType\":2}").getErrno());
    }

    @Test
    public void hostSuppliedApisAnswerThatNoImplementationIsPresent() {
        // Each of these names is declared to the portal but has no implementation here, so invoke
        // answers ERRNO_NO_IMPLEMENTATION instead of failing.
        for (String name : new String[] {"mtRequestPayment", "pickCity", "getLocation", "createPrinter", "jumpToLauncher"}) {
            assertTrue(name, portal.isDeclared(name));
            MsiCallback call = portal.invoke(name, "{}");
            assertEquals(name, MsiApiPortal.ERRNO_NO_IMPLEMENTATION, call.getErrno());
        }
        // An undeclared name still returns a callback, carrying an error message, rather than
        // throwing.
        assertFalse(portal.isDeclared("noSuchApi"));
        assertNotNull(portal.invoke("noSuchApi", "{}").getErrMsg());
    }

    @Test
    public void pikeClientSendsAndHandsPushedMessagesToThePage() {
        String biz = "{\"bizId\":\"gms_msi\"}";
        // Starting before initClient for this bizId is refused with errno 10002, so initClient has
        // to come first.
        assertEquals(10002, portal.invoke("Pike.startClient", biz).getErrno());
        assertTrue(portal.invoke("Pike.initClient", "{\"bizId\":\"gms_msi\",\"appKey\":\"k\"}").isSuccess());
        assertTrue(portal.invoke("Pike.startClient", biz).isSuccess());
        assertTrue(portal.invoke("Pike.bindTag", "{\"bizId\":\"gms_msi\",\"tag\":\"task\"}").isSuccess());
        // The listener callback stays open, and each pushed message is added to it as an event.
        MsiCallback listening = portal.invoke("Pike.onMessageListener", biz);
        // The test expects deliver to report one receiver while the client is bound to tag task.
        // Delivery to the page is posted to the main looper, hence the idle.
        assertEquals(1, PikeClient.deliver("gms_msi", "task", "hi".getBytes()));
        ShadowLooper.idleMainLooper();
        // The event is named after the bizId, and its data is a map whose message entry holds the
        // pushed text.
        MsiCallback.Event event = listening.getEvents().get(0);
        assertEquals("gms_msi", event.name);
        assertEquals("hi", ((Map<?, ?>) event.data).get("message"));
        assertTrue(portal.invoke("Pike.sendMessage", "{\"bizId\":\"gms_msi\",\"topic\":\"up\",\"message\":\"ok\"}").isSuccess());
        // The last message handed to PikeClient's sent list holds the page's message as its
        // content bytes.
        assertEquals("ok", new String(PikeClient.getSentMessages().get(PikeClient.getSentMessages().size() - 1).getContent()));
        assertTrue(portal.invoke("Pike.offMessageListener", biz).isSuccess());
        // After offMessageListener the client still receives, with deliver still at 1, but no new
        // event reaches the page.
        assertEquals(1, PikeClient.deliver("gms_msi", "task", "after off".getBytes()));
        ShadowLooper.idleMainLooper();
        assertEquals(1, listening.getEvents().size());
        assertTrue(portal.invoke("Pike.releaseClient", biz).isSuccess());
        // Once the client is released, the message finds no receiver.
        assertEquals(0, PikeClient.deliver("gms_msi", "task", "late".getBytes()));
    }
}
