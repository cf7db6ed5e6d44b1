/*
 * Runs the Pike push flow end to end in the test runtime: the app start, subscriptions made
 * through the XMSPikeModule native module as JS would make them, and messages posted to the local
 * server's pike/deliver endpoint. call() invokes a module method and returns whatever its promise
 * resolved with. push() posts one message and returns how many deliveries the server reports. Both
 * idle the main looper afterwards, because results are posted there. The tests then check promise
 * results, started activities and the default dialog's views.
 */
package com.meituan.grocery.logistics.pike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dianping.sdk.pike.h;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.JsonParser;
import com.meituan.android.mrn.engine.MRNLauncher;
import com.meituan.grocery.logistics.initializer.XmsInitializer;
import com.meituan.grocery.logistics.pike.pikeDefaultMsgHandler.PikeDefaultDialog;

import localserver.LocalServer;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

/**
 * The app starts Pike (PikeInitializer), JS subscribes through XMSPikeModule, the Pike server (the
 * local server) pushes messages, and the app hands them to the JS handler or shows the default dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class PikeJobsTest {
    /**
     * Set in each test after XmsInitializer.init and used by call() to reach the module registry.
     */
    private MRNLauncher launcher;

    private ReadableMap call(String method, Map<String, Object> arg) {
        // The one-slot array receives the resolved value. The reject lambda discards its value, so
        // a rejected call returns null.
        final Object[] out = new Object[1];
        launcher.getModuleRegistry().invoke("XMSPikeModule", method, arg, new PromiseImpl(v -> out[0] = v[0], v -> { }));
        // Idling runs what the module posted to the main looper, so the promise has resolved
        // before out[0] is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (ReadableMap) out[0];
    }

    private static int push(String target, int type, String payload) throws Exception {
        // The payload is inserted unquoted under data, next to target_id and message_type, so it
        // must itself be valid JSON.
        String msg = "{\"code\":0,\"data\":{\"target_id\":\"" + target + "\",\"message_type\":" + type
                + ",\"payload\":" + payload + "}}";
        String answer = new OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(LocalServer.get().baseUrl() + "pike/deliver?bizId=youxuan_b&target=" + target)
                .post(RequestBody.create(MediaType.parse("application/json"), msg)).build()).execute().body().string();
        shadowOf(Looper.getMainLooper()).idle();
        // delivered counts the clients the message reached, and it is 0 once no subscribed target
        // matches.
        return JsonParser.parseString(answer).getAsJsonObject().get("delivered").getAsInt();
    }

    /**
     * Pairs alternating arguments, so map("bizId", "youxuan_b", "targetId", "wave") gives two
     * entries. Keys must be strings.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    @Test
    public void jsSubscribesGetsPushedMessagesAndTheDefaultDialogShows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        XmsInitializer.init(app);
        launcher = MRNLauncher.getLauncher();
        assertTrue("the start initializes the Pike SDK", h.isInitialized());

        // Without targetId the module answers code 400. With one, the same bizId subscribes and
        // answers 0.
        assertEquals(400, call("addPikeClient", map("bizId", "youxuan_b")).getInt("code"));
        assertEquals(0, call("addPikeClient", map("bizId", "youxuan_b", "targetId", "wave")).getInt("code"));

        // A handler registered from JS gets the payload of its message type.
        final Object[] handled = new Object[1];
        // handled[0] is read only after the push below, whose type 7 message is what the promise
        // is expected to carry.
        launcher.getModuleRegistry().invoke("XMSPikeModule", "registerCustomMsgHandler",
                map("bizId", "youxuan_b", "msgType", 7), new PromiseImpl(v -> handled[0] = v[0], v -> { }));
        assertEquals(1, push("wave", 7, "{\"wave\":\"W-12\"}"));
        ReadableMap result = (ReadableMap) handled[0];
        assertEquals(0, result.getInt("code"));
        // The payload reaches JS as a string under data.pikeMsg, so it is parsed again to read
        // wave.
        assertEquals("W-12", JsonParser.parseString(result.getMap("data").getString("pikeMsg"))
                .getAsJsonObject().get("wave").getAsString());

        // Type 1 opens the default dialog with the message's texts.
        shadowOf(app).clearNextStartedActivities();
        // A type 1 message starts PikeDefaultDialog, with the message's texts in its intent.
        assertEquals(1, push("wave", 1, "{\"title\":\"New task\",\"content\":\"Pick wave W-13\",\"confirm_text\":\"Go\"}"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PikeDefaultDialog.class.getName(), started.getComponent().getClassName());
        ActivityController<PikeDefaultDialog> page = Robolectric.buildActivity(PikeDefaultDialog.class, started).setup();
        PikeDefaultDialog dialog = page.get();
        assertEquals("New task", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        // The payload has no subtitle or cancel text, so those views are hidden, and confirm_text
        // becomes the confirm label.
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_subtitle).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_cancel).getVisibility());
        assertEquals("Go", ((TextView) dialog.findViewById(R.id.dialog_confirm)).getText().toString());
        // Back shows a message that came in meanwhile, and closes the dialog only when none is left.
        assertEquals(1, push("wave", 1, "{\"title\":\"Next task\"}"));
        // The next message starts the dialog again, and newIntent hands that intent to the dialog
        // that is already open.
        page.newIntent(shadowOf(app).getNextStartedActivity());
        // Back with a message waiting shows that message instead of closing the dialog.
        dialog.onBackPressed();
        assertTrue(!dialog.isFinishing());
        assertEquals("Next task", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        dialog.findViewById(R.id.dialog_confirm).performClick();
        assertTrue(dialog.isFinishing());

        // After the client is removed, nothing reaches the app any more.
        assertEquals(0, call("removePikeClient", map("bizId", "youxuan_b", "targetId", "wave")).getInt("code"));
        // Clearing first makes the null check below depend on this push alone.
        shadowOf(app).clearNextStartedActivities();
        assertEquals(0, push("wave", 1, "{\"title\":\"late\"}"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aSecondTargetOfTheSameBizIdIsSubscribedAndOutlivesTheFirst() throws Exception {
        XmsInitializer.init(RuntimeEnvironment.getApplication());
        launcher = MRNLauncher.getLauncher();

        // A second target of the same business is subscribed too, and gets its pushes.
        assertEquals(0, call("addPikeClient", map("bizId", "youxuan_b", "targetId", "wave")).getInt("code"));
        // A second target under the same bizId also answers 0 and receives its own push.
        assertEquals(0, call("addPikeClient", map("bizId", "youxuan_b", "targetId", "dock")).getInt("code"));
        assertEquals(1, push("dock", 7, "{\"dock\":\"D-2\"}"));

        // Removing one target leaves the other working, until it is removed as well.
        assertEquals(0, call("removePikeClient", map("bizId", "youxuan_b", "targetId", "wave")).getInt("code"));
        // After wave is removed, dock still gets one delivery. Only removing dock as well brings
        // the count to 0.
        assertEquals(1, push("dock", 7, "{\"dock\":\"D-3\"}"));
        assertEquals(0, call("removePikeClient", map("bizId", "youxuan_b", "targetId", "dock")).getInt("code"));
        assertEquals(0, push("dock", 7, "{\"dock\":\"late\"}"));
    }
}
