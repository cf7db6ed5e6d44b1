/*
 * Drives the app's start-up services end to end on the Robolectric application after
 * XmsInitializer has run. It covers push messages turned into notifications and click routing, the
 * risk-environment SDK's reports and its JS sniff call, the weak-network tip gated by Horn
 * switches, JS alerts queued in one dialog activity, the scan-gun page's counting and result, the
 * memory-trim metric, and the storage library's start-up flags. Each test enters through the real
 * entry point: a delivered message, a bridge module call, or an activity built from the Intent
 * that was actually started. It then idles the main looper so posted work runs before it asserts.
 * SDK reports are read back from the LocalServer store by awaitReport.
 */
package com.meituan.android.grocery.gms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.provider.Settings;

import com.dianping.base.push.pushservice.PushManager;
import com.dianping.nvnetwork.shark.monitor.NetMonitorStatus;
import com.dianping.nvnetwork.shark.monitor.NetQualityMonitor;
import com.facebook.react.bridge.PromiseImpl;
import com.meituan.android.common.horn.Horn;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.meituan.android.edfu.edfucamera.cameraview.EdfuCameraView;
import com.meituan.android.grocery.gms.business.scanner.gun.ScannerScanningGunActivity;
import com.meituan.android.grocery.gms.business.ressignment.ReassignmentDialogActivity;
import com.meituan.android.grocery.gms.dolphin.NetChangeDialog;
import com.meituan.android.grocery.gms.horn.HornConfigManager;
import com.meituan.android.grocery.gms.splash.WelcomeActivity;
import com.meituan.android.mrn.engine.MRNLauncher;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.initializer.XmsInitializer;
import com.meituan.grocery.logistics.jservice.push.PushMessageReceiverInterface;
import com.meituan.grocery.logistics.mrn.container.activity.GroceryMrnActivity;
import com.meituan.grocery.logistics.mrn.modules.messenger.RETMessenger;
import com.meituan.grocery.logistics.route.RouterHelper;
import com.meituan.grocery.logistics.push.badge.BadgeHelper;
import com.meituan.mtshadow.NBridge;

import localserver.LocalServer;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** gms services that the app starts (push messages, the risk-environment SDK), run as their hosts run them. */
@RunWith(RobolectricTestRunner.class)
public class GmsServicesJobsTest {
    /**
     * The Robolectric application, set again in startApp before each test.
     */
    private Application app;

    @Before
    public void startApp() {
        // Touches the LocalServer singleton before the initializers run; the tests later read its
        // store.
        LocalServer.get();
        app = RuntimeEnvironment.getApplication();
        // The services reached below through ServiceLoaderUtil, MRNLauncher and Horn must be set
        // up before any test body runs.
        XmsInitializer.init(app);
    }

    // A pass-through message becomes a notification that opens its page; a click sets the badge and routes
    @Test
    public void pushMessageShowsANotificationAndItsClickSetsTheBadgeAndOpensTheUrl() {
        // Uses the app's own scheme and host, so this URL survives the check that swaps outside
        // pages for the landing page.
        String url = "grocerygms://www.gms.com/mrn?mrn_biz=gms&mrn_entry=order&mrn_component=list";
        // The message's "channel" value 5 becomes the notification id, as getNotification(5)
        // shows, and its title and content become the notification's title and text.
        deliver("{\"url\":\"" + url + "\",\"channel\":5,\"sound\":2,\"title\":\"New order\","
                + "\"content\":\"Order 42 is waiting\"}");
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow notification manager looks notifications up by id, so a missing post yields
        // null here.
        Notification shown = shadowOf(manager).getNotification(5);
        assertNotNull(shown);
        assertEquals("New order", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Order 42 is waiting", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The content intent keeps the pushed URL as its data, so a tap would open exactly this
        // page.
        assertEquals(url, shadowOf(shown.contentIntent).getSavedIntent().getDataString());
        // a page outside the app's scheme and host is replaced by the landing page
        deliver("{\"url\":\"https://elsewhere.example/\",\"pushmsgid\":\"m-1\",\"sound\":0,\"content\":\"x\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // This message has no channel, so the notification id comes from the pushmsgid;
        // "m-1".hashCode() finds it.
        Notification landing = shadowOf(manager).getNotification("m-1".hashCode());
        // The landing page is recognised by its mrn_component query parameter rather than the full
        // URL.
        assertEquals("landing", shadowOf(landing.contentIntent).getSavedIntent().getData().getQueryParameter("mrn_component"));

        // A plain Activity is the click's context; it is not an MRN container page, which sends
        // the click through WelcomeActivity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Simulates a tap on the notification through the receiver the app registered, passing a
        // badge count of 3 and the page URL.
        ServiceLoaderUtil.getService(PushMessageReceiverInterface.class, PushMessageReceiverInterface.PUSH_MESSAGE_RECEIVER)
                .onNotificationClicked(activity, new Intent().putExtra("badges", 3).putExtra("message_id", "m-1")
                        .putExtra("url", url));
        // The badge update is the last broadcast the app sent, and its badge_count extra carries
        // the "badges" value 3; the default -1 makes a missing extra fail.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent badge = sent.get(sent.size() - 1);
        assertEquals(BadgeHelper.ACTION_BADGE, badge.getAction());
        assertEquals(3, badge.getIntExtra("badge_count", -1));
        // no container page is open, so the URL goes through the launcher page
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), started.getComponent().getClassName());
        // The URL travels in EXTRA_URL so the launcher page can open it after start-up.
        assertEquals(url, started.getStringExtra(WelcomeActivity.EXTRA_URL));
    }

    // The SDK starts with the app (config request) and JS sniffs the environment of a business step
    @Test
    public void mtShadowStartsWithTheAppAndSniffsABusinessStep() throws InterruptedException {
        // Blocks for up to 30 s until a config report is stored, which shows the SDK started with
        // the app and not on first use.
        awaitReport("config");
        MRNLauncher launcher = MRNLauncher.getLauncher();
        Map<String, Object> args = new HashMap<>();
        args.put("key_gms_mtshadow_action_id", "pick");
        args.put("key_gms_mtshadow_bill_id", "bill-7");
        final Object[] out = new Object[2];
        // The promise writes a resolved value into out[0] and a rejection into out[1]; the module
        // resolves with an empty string.
        launcher.getModuleRegistry().invoke("GMSMTShadowModule", "getSniffEnv",
                com.facebook.react.bridge.Arguments.makeNativeMap(args), new PromiseImpl(v -> out[0] = v[0], v -> out[1] = v[0]));
        assertEquals("", out[0]);
        // The sniff itself reports asynchronously, so the test waits for the detect report before
        // it inspects the native calls.
        awaitReport("detect");
        boolean sniffed = false;
        // NBridge.calls() holds each native call as {int code, Object[] args}; the loop looks for
        // the code-4 call whose arguments are the biz name, an empty string, the action id and the
        // bill id, and |= keeps the flag once any call matches.
        for (Object[] call : NBridge.calls()) {
            sniffed |= (int) call[0] == 4
                    && Arrays.asList((Object[]) call[1]).equals(Arrays.asList("grocery_gms", "", "pick", "bill-7"));
        }
        assertTrue(sniffed);
    }

    // A weak network (per the Horn switches) brings up the tip, once an interval; its button opens the settings
    @Test
    public void weakNetworkShowsTheTipOnceAnInterval() throws Exception {
        // Both network-type switches are on and the tip interval is 1; the screenshot switch is
        // off, so only the tip is in play.
        Horn.updateLocalConfig(HornConfigManager.CONFIG_KEY,
                "{\"showTipsWhenNetWeakOn4G\":true,\"showTipsWhenNetWeakOnWIFI\":true,\"showNetTipsSpace\":1,"
                + "\"screenshot_config\":{\"scale\":80,\"quality\":60,\"ratio\":0,\"switchOpen\":false}}");
        // Lets config listeners on the main thread pick up the new switches before a rating
        // arrives.
        shadowOf(Looper.getMainLooper()).idle();
        // the net-quality monitor rates the network
        Method update = NetQualityMonitor.class.getDeclaredMethod("updateStatus", NetMonitorStatus.class);
        update.setAccessible(true);
        update.invoke(NetQualityMonitor.getInstance(), NetMonitorStatus.BAD);
        // A BAD rating starts NetChangeDialog from the application context.
        Intent tip = shadowOf(app).getNextStartedActivity();
        assertEquals(NetChangeDialog.class.getName(), tip.getComponent().getClassName());
        NetChangeDialog dialog = Robolectric.buildActivity(NetChangeDialog.class, tip).setup().get();
        dialog.findViewById(R.id.dialog_confirm).performClick();
        // The confirm button opens the wireless settings and closes the tip in the same click.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(dialog).getNextStartedActivity().getAction());
        assertTrue(dialog.isFinishing());

        // Neither a GOOD rating nor an OFFLINE one right after it starts another tip within the
        // interval.
        update.invoke(NetQualityMonitor.getInstance(), NetMonitorStatus.GOOD);
        update.invoke(NetQualityMonitor.getInstance(), NetMonitorStatus.OFFLINE);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // JS raises an alert; alerts that come while one is open wait; the last confirm goes back to JS
    @Test
    public void jsAlertsQueueAndTheLastConfirmIsPublished() {
        MRNLauncher launcher = MRNLauncher.getLauncher();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Marks the page as the resumed host, so the alert is started from that page and not from
        // the application.
        launcher.getReactContext().onHostResume(page);
        List<String> published = new ArrayList<>();
        // Records every published action with its data string, so the test can check that nothing
        // is sent before the final confirm.
        RETMessenger.subscribe((action, map) -> published.add(action + " " + map.getString("data")));
        Map<String, Object> first = new HashMap<>();
        first.put("title", "Waybill reassigned");
        first.put("text", "W-1 now goes to driver 8");
        first.put("localBusinessId", "W-1");
        // Each call sends title, text and localBusinessId; the promise results are ignored here.
        launcher.getModuleRegistry().invoke("GlobalAlertModule", "showGlobalAlertSafely",
                com.facebook.react.bridge.Arguments.makeNativeMap(first), new PromiseImpl(v -> { }, v -> { }));
        Intent shown = shadowOf(page).getNextStartedActivity();
        // The controller is kept so the second alert's Intent can be handed to this same running
        // activity.
        org.robolectric.android.controller.ActivityController<ReassignmentDialogActivity> controller =
                Robolectric.buildActivity(ReassignmentDialogActivity.class, shown).setup();
        Activity alert = controller.get();
        TextView title = alert.findViewById(R.id.dialog_tv_title);
        assertEquals("Waybill reassigned", title.getText().toString());

        // The second alert reuses the map with a new title and id (W-2).
        first.put("title", "Second");
        first.put("localBusinessId", "W-2");
        launcher.getModuleRegistry().invoke("GlobalAlertModule", "showGlobalAlertSafely",
                com.facebook.react.bridge.Arguments.makeNativeMap(first), new PromiseImpl(v -> { }, v -> { }));
        // Hands the second start to the open alert through onNewIntent instead of building a
        // second activity.
        controller.newIntent(shadowOf(page).getNextStartedActivity());
        // The title stays on the first alert, so the new one is queued and not shown over it.
        assertEquals("Waybill reassigned", title.getText().toString());
        // back shows the waiting alert (the activity stays), the confirm then ends it
        alert.onBackPressed();
        // Back on the first alert shows the queued one and does not close the activity.
        assertEquals("Second", title.getText().toString());
        assertTrue(!alert.isFinishing() && published.isEmpty());
        alert.findViewById(R.id.dialog_tv_confirm).performClick();
        assertTrue(alert.isFinishing());
        // Exactly one publish happens, the native_push_confirm whose data JSON carries the last
        // alert's id, W-2.
        assertEquals(1, published.size());
        assertTrue(published.get(0), published.get(0).startsWith("native_push_confirm {")
                && published.get(0).contains("\"localBusinessId\":\"W-2\""));
    }

    // An alert raised while no page is in front (the app in the background) still opens
    @Test
    public void jsAlertWithNoPageInFrontStillOpens() {
        MRNLauncher launcher = MRNLauncher.getLauncher();
        // With the host destroyed, no activity is current, so the alert has to start from the
        // application context.
        launcher.getReactContext().onHostDestroy();
        Map<String, Object> alert = new HashMap<>();
        alert.put("title", "Waybill reassigned");
        launcher.getModuleRegistry().invoke("GlobalAlertModule", "showGlobalAlertSafely",
                com.facebook.react.bridge.Arguments.makeNativeMap(alert), new PromiseImpl(v -> { }, v -> { }));
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(ReassignmentDialogActivity.class.getName(), shown.getComponent().getClassName());
    }

    // A SKU whose order count is not a whole number, entered by hand, is refused as over its order,
    // and its count can still be edited
    @Test
    public void scanGunRefusesASkuWithAFractionalOrderCount() {
        // Clears the camera view's image path so no barcode is decoded from the camera, and only
        // the hand-typed code is counted.
        System.clearProperty(EdfuCameraView.IMAGE_PROPERTY);
        // The page needs the camera permission to open its camera view.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source ->
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(100, 0));
        // An order count of "2.5" is not a whole number; the sowing number is 2.
        String skus = "[{\"skuId\":1,\"barcode\":\"6901234567890\",\"itemName\":\"Apples\",\"orderCount\":\"2.5\","
                + "\"sowingNum\":\"2\"}]";
        // The SKU list reaches the page URL-encoded in the skuInfoList query parameter, next to
        // the delivery order code.
        Intent open = new Intent(app, ScannerScanningGunActivity.class).setData(android.net.Uri.parse(
                "grocerygms://www.gms.com/scanner?deliveryOrderCode=D-1&skuInfoList=" + android.net.Uri.encode(skus)));
        ScannerScanningGunActivity gun = Robolectric.buildActivity(ScannerScanningGunActivity.class, open).setup().get();
        // Opens the hand-entry dialog; the view argument is unused, so null is passed.
        gun.clickOpenInputCodeDialog(null);
        android.app.Dialog input = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.dialog_et_message)).setText("6901234567890");
        input.findViewById(R.id.dialog_tv_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The info card title shows the refusal text for a count over the order.
        assertEquals("数量过多", ((TextView) gun.findViewById(R.id.scan_info_card_title)).getText().toString());

        gun.onEditCount(null);
        android.app.Dialog edit = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The edit dialog still opens for this SKU, and its label shows the order count exactly as
        // given, 2.5.
        assertEquals("订货量 2.5", ((TextView) edit.findViewById(R.id.order_count_label)).getText().toString());
    }

    // The scan gun counts the scanned SKU against the list it was opened with; an edit is kept
    // within the order count; back hands the counted list to the caller
    @Test
    public void scanGunCountsTheScannedSkuAndHandsTheListBack() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        // the media player plays the page's sounds (assets) as 100 ms clips
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source ->
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(100, 0));
        // Encodes the Milk barcode digits into a 240×240 QR matrix, painting set modules black and
        // the rest white.
        BitMatrix code = new QRCodeWriter().encode("6901234567890", BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                image.setRGB(x, y, code.get(x, y) ? 0 : 0xffffff);
            }
        }
        // The PNG path goes into the system property the camera view reads, so the page decodes
        // this image as its scan.
        File file = File.createTempFile("sku", ".png");
        ImageIO.write(image, "png", file);
        System.setProperty(EdfuCameraView.IMAGE_PROPERTY, file.getPath());
        // Milk matches the image, with an order of 3 and nothing handed over yet; the second SKU
        // has an order of 1 and is never scanned.
        String skus = "[{\"skuId\":1,\"barcode\":\"6901234567890\",\"itemName\":\"Milk\",\"orderCount\":\"3\","
                + "\"sowingNum\":\"3\",\"actualHandoverNum\":\"0\"},"
                + "{\"skuId\":2,\"barcode\":\"6900000000002\",\"orderCount\":\"1\",\"sowingNum\":\"1\"}]";
        Intent open = new Intent(app, ScannerScanningGunActivity.class).setData(android.net.Uri.parse(
                "grocerygms://www.gms.com/scanner?restartTime=2&deliveryOrderCode=D-1&skuInfoList=" + android.net.Uri.encode(skus)));
        ScannerScanningGunActivity gun = Robolectric.buildActivity(ScannerScanningGunActivity.class, open).setup().get();
        // Lets the decode and the counting posted to the main thread finish.
        shadowOf(Looper.getMainLooper()).idle();
        // The left total 4 is the two SKUs' 3 + 1; the right total 1 comes from the single decoded
        // scan of Milk.
        assertEquals("应交付: 4 件", ((TextView) gun.findViewById(R.id.leftInfo)).getText().toString());
        assertEquals("实交付: 1 件", ((TextView) gun.findViewById(R.id.rightInfo)).getText().toString());
        assertEquals("扫码成功", ((TextView) gun.findViewById(R.id.scan_info_card_title)).getText().toString());

        // the edit of the scanned SKU is capped by its order count (3)
        gun.onEditCount(null);
        android.app.Dialog edit = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) edit.findViewById(R.id.et_num)).setText("9");
        // Typing 9 is clamped in the field to Milk's order count of 3.
        assertEquals("3", ((TextView) edit.findViewById(R.id.et_num)).getText().toString());
        edit.findViewById(R.id.dialog_save_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the save, Milk counts 3 and the unscanned SKU counts 0, so the handed-over total
        // is 3.
        assertEquals("实交付: 3 件", ((TextView) gun.findViewById(R.id.rightInfo)).getText().toString());

        // Back ends the page with result code 200 and puts the counted list in the result Intent.
        gun.onBackPressed();
        assertEquals(200, shadowOf(gun).getResultCode());
        Intent result = shadowOf(gun).getResultIntent();
        // The field name tranforCount is spelled as the page writes it.
        assertTrue(result.getStringExtra("skuInfoList"), result.getStringExtra("skuInfoList").contains("\"tranforCount\":3"));
        // The default true in getBooleanExtra makes a missing extra fail this check.
        assertEquals(false, result.getBooleanExtra("isAllIndifference", true));
    }

    // A memory trim frees the image cache and is reported with its level and the MRN page opened last
    @Test
    public void memoryTrimIsReportedWithTheLastOpenedPage() {
        String page = "grocerygms://www.gms.com/mrn?mrn_biz=gms&mrn_entry=order&mrn_component=list";
        // Opens an MRN page through the router and builds the activity that was started, which
        // makes it the last MRN page opened.
        RouterHelper.openUrl(app, page);
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(GroceryMrnActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        app.onTrimMemory(android.content.ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        List<com.dianping.monitor.impl.n.Metric> sent = com.dianping.monitor.impl.n.sent();
        com.dianping.monitor.impl.n.Metric trim = sent.get(sent.size() - 1);
        // trim_mm_info carries the trim level; TRIM_MEMORY_UI_HIDDEN is 20 in ComponentCallbacks2.
        assertEquals(Arrays.asList(20f), trim.values.get("trim_mm_info"));
        // The entry and component tags come from the page's mrn_entry and mrn_component query
        // parameters.
        assertEquals("order", trim.tags.get("trim_bundle_info_entry"));
        assertEquals("list", trim.tags.get("trim_bundle_info_comp"));
    }

    // The storage library is started at the app's start, with its cleaners switched off
    @Test
    public void storageLibraryStartsSwitchedOff() throws Exception {
        // Reads the library's private static flags by reflection; get(null) works because the
        // fields are static.
        Class<?> globals = Class.forName("com.meituan.android.cipstorage.StorageGlobals");
        java.lang.reflect.Field initialized = globals.getDeclaredField("initialized");
        java.lang.reflect.Field enabled = globals.getDeclaredField("enabled");
        initialized.setAccessible(true);
        enabled.setAccessible(true);
        assertTrue((Boolean) initialized.get(null));
        assertEquals(false, enabled.get(null));
    }

    /** The push server stand-in sends the message; Android hands it to the manifest's receiver. */
    private void deliver(String message) {
        PushManager.deliver(app, message);
        // Idles so the broadcast reaches the receiver and the notification is posted before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls every 25 ms for up to 30 s, looking for the key "mtshadow/" + kind in the LocalServer
     * store, and idles the main looper on each round so main-thread callbacks of the SDK can run.
     * On timeout it throws an AssertionError that names the missing kind.
     */
    private static void awaitReport(String kind) throws InterruptedException {
        // the SDK reports on its own thread: wait by the clock, not by a count of turns
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (LocalServer.get().store().get("mtshadow/" + kind) != null) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no " + kind + " report");
    }
}
