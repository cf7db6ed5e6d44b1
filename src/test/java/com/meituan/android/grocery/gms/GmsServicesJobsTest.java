package com.meituan.android.grocery.gms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dianping.base.push.pushservice.PushManager;
import com.facebook.react.bridge.PromiseImpl;
import com.meituan.android.grocery.gms.mtshadow.GMSMTShadowModule;
import com.meituan.android.grocery.gms.splash.WelcomeActivity;
import com.meituan.android.mrn.engine.MRNLauncher;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.initializer.XmsInitializer;
import com.meituan.grocery.logistics.jservice.push.PushMessageReceiverInterface;
import com.meituan.grocery.logistics.push.badge.BadgeHelper;
import com.meituan.grocery.logistics.push.message.PassThroughMessageReceiver;
import com.meituan.mtshadow.NBridge;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** gms services that the app starts (push messages, the risk-environment SDK), run as their hosts run them. */
@RunWith(RobolectricTestRunner.class)
public class GmsServicesJobsTest {
    private Application app;

    @Before
    public void startApp() {
        LocalServer.get();
        app = RuntimeEnvironment.getApplication();
        XmsInitializer.init(app);
    }

    // G-53: a pass-through message becomes a notification that opens its page; a click sets the badge and routes
    @Test
    public void pushMessageShowsANotificationAndItsClickSetsTheBadgeAndOpensTheUrl() {
        String url = "grocerygms://www.gms.com/mrn?mrn_biz=gms&mrn_entry=order&mrn_component=list";
        deliver("{\"url\":\"" + url + "\",\"channel\":5,\"sound\":2,\"title\":\"New order\","
                + "\"content\":\"Order 42 is waiting\"}");
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(5);
        assertNotNull(shown);
        assertEquals("New order", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Order 42 is waiting", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(url, shadowOf(shown.contentIntent).getSavedIntent().getDataString());
        // a page outside the app's scheme and host is replaced by the landing page
        deliver("{\"url\":\"https://elsewhere.example/\",\"pushmsgid\":\"m-1\",\"sound\":0,\"content\":\"x\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Notification landing = shadowOf(manager).getNotification("m-1".hashCode());
        assertEquals("landing", shadowOf(landing.contentIntent).getSavedIntent().getData().getQueryParameter("mrn_component"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceLoaderUtil.getService(PushMessageReceiverInterface.class, PushMessageReceiverInterface.PUSH_MESSAGE_RECEIVER)
                .onNotificationClicked(activity, new Intent().putExtra("badges", 3).putExtra("message_id", "m-1")
                        .putExtra("url", url));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent badge = sent.get(sent.size() - 1);
        assertEquals(BadgeHelper.ACTION_BADGE, badge.getAction());
        assertEquals(3, badge.getIntExtra("badge_count", -1));
        // no container page is open, so the URL goes through the launcher page
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(url, started.getStringExtra(WelcomeActivity.EXTRA_URL));
    }

    // G-42: the SDK starts with the app (config request) and JS sniffs the environment of a business step
    @Test
    public void mtShadowStartsWithTheAppAndSniffsABusinessStep() throws InterruptedException {
        awaitReport("config");
        MRNLauncher launcher = MRNLauncher.getLauncher();
        GMSMTShadowModule module = new GMSMTShadowModule(launcher.getReactContext());
        launcher.getModuleRegistry().registerModule(module);
        Map<String, Object> args = new HashMap<>();
        args.put("key_gms_mtshadow_action_id", "pick");
        args.put("key_gms_mtshadow_bill_id", "bill-7");
        final Object[] out = new Object[2];
        launcher.getModuleRegistry().invoke(module.getName(), "getSniffEnv",
                com.facebook.react.bridge.Arguments.makeNativeMap(args), new PromiseImpl(v -> out[0] = v[0], v -> out[1] = v[0]));
        assertEquals("", out[0]);
        awaitReport("detect");
        boolean sniffed = false;
        for (Object[] call : NBridge.calls()) {
            sniffed |= (int) call[0] == 4
                    && Arrays.asList((Object[]) call[1]).equals(Arrays.asList("grocery_gms", "", "pick", "bill-7"));
        }
        assertTrue(sniffed);
    }

    /** The push server stand-in sends the message; Android hands it to the manifest's receiver. */
    private void deliver(String message) {
        PushManager.deliver(app, message);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        new PassThroughMessageReceiver().onReceive(app, sent.get(sent.size() - 1));
    }

    private static void awaitReport(String kind) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (LocalServer.get().store().get("mtshadow/" + kind) != null) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no " + kind + " report");
    }
}
