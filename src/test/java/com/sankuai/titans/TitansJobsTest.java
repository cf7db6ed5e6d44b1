/*
 * Tests the web container and a set of shared helpers under Robolectric. A page opened through the
 * app's router lands in WebActivity, and the test calls the WebView's client directly with
 * hand-built GET requests. Files placed under the offline package directory are served, and
 * turning offline off in the webview config sends requests to the network instead. Other tests
 * cover BackgroundTask, date and price formatting, the debug switch view, the permission
 * requester, upload file naming and the offline debug panel's dialogs. Tests that switch offline
 * off through the static ConfigManager set the webview config back to null before they end.
 */
package com.sankuai.titans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meituan.grocery.logistics.initializer.XmsInitializer;
import com.meituan.grocery.logistics.route.RouterHelper;
import com.meituan.grocery.logistics.web.container.WebActivity;
import com.sankuai.common.utils.DateUtils;
import com.sankuai.main.ConfigHub;
import com.sankuai.meituan.android.knb.KnbPage;
import com.sankuai.meituan.android.knb.f_2;
import com.sankuai.titans.config.ConfigManager;
import com.sankuai.titans.config.WebViewConfig;
import com.sankuai.titans.protocol.bean.BackgroundTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The web container's offline plugin and contracts, and the common helpers. */
@RunWith(RobolectricTestRunner.class)
public class TitansJobsTest {
    /**
     * Builds a minimal WebResourceRequest for a main-frame GET of the given URL, with no redirect,
     * no gesture and no headers. This lets shouldInterceptRequest be called without a real page
     * load.
     */
    private static WebResourceRequest get(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    /** The app's start, then a web URL opened as the app opens one: the page in its WebActivity. */
    private static WebActivity openPage(Application app, String url) {
        XmsInitializer.init(app);
        RouterHelper.openUrl(app, url);
        // Idling the main looper runs what the router posted, so the start Intent is recorded
        // before getNextStartedActivity reads it.
        shadowOf(Looper.getMainLooper()).idle();
        // setup() takes the Activity built from the router's Intent through create, start and
        // resume, so its WebView and client exist when the test uses them.
        return Robolectric.buildActivity(WebActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private static String body(WebResourceResponse response) throws Exception {
        byte[] body = new byte[256];
        // Uses a single read of at most 256 bytes, which is enough for the short bodies used here.
        // An empty stream makes read return -1, and the String constructor rejects that length.
        int n = response.getData().read(body);
        return new String(body, 0, n, StandardCharsets.UTF_8);
    }

    // A page opened in the app's WebActivity gets its html and js from the app's offline package through the
    // WebView's resource requests; a file the package lacks, and any file while packages are off, comes from the network
    @Test
    public void theOfflinePluginAnswersPagesFromTheirPackage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WebActivity activity = openPage(app, "https://h5.example/app/index.html?wave=3");
        File pkg = new File(app.getFilesDir(), "titans_offline/" + f_2.appId() + "/h5.example/app");
        // The files are written after the page has opened, and the assertions below still see
        // them, so the plugin looks files up when each request comes in.
        pkg.mkdirs();
        Files.write(new File(pkg, "index.html").toPath(), "<script src=\"main.js\"></script>".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(pkg, "main.js").toPath(), "stock(3)".getBytes(StandardCharsets.UTF_8));
        WebView webView = activity.getWebView();
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // The page's own URL, taken from the WebView's last load, is answered with the package's
        // index.html as text/html. Its query ?wave=3 does not stop it from matching the file.
        WebResourceResponse html = client.shouldInterceptRequest(webView, get(shadowOf(webView).getLastLoadedUrl()));
        assertEquals("text/html", html.getMimeType());
        assertEquals("<script src=\"main.js\"></script>", body(html));
        assertEquals("stock(3)", body(client.shouldInterceptRequest(webView, get("https://h5.example/app/main.js"))));
        // A file missing from the package gets null, which tells the WebView to fetch it from the
        // network.
        assertNull(client.shouldInterceptRequest(webView, get("https://h5.example/app/other.js")));

        // with offline packages switched off in the web view config, the page loads from the network
        WebViewConfig off = new WebViewConfig();
        off.offline.enable = false;
        // The new config takes effect on the same client without reopening the page. It is cleared
        // with null right after the check.
        ConfigManager.setConfig("webview", off);
        assertNull(client.shouldInterceptRequest(webView, get("https://h5.example/app/main.js")));
        ConfigManager.setConfig("webview", null);
    }

    @Test
    public void aBackgroundTaskHandsItsResultToTheDispatcher() {
        List<Runnable> posted = new ArrayList<>();
        List<String> results = new ArrayList<>();
        // The constructor takes the dispatcher as a consumer of Runnables, and here the dispatcher
        // only collects them. run() computes doInBackground but posts the onResult call instead of
        // making it.
        new BackgroundTask<String>(posted::add) {
            @Override
            protected String doInBackground() {
                return "done";
            }

            @Override
            protected void onResult(String result) {
                results.add(result);
            }
        }.run();
        // No result is delivered until the posted Runnable is run by hand on the next line.
        assertTrue(results.isEmpty());
        posted.get(0).run();
        assertEquals(Collections.singletonList("done"), results);
    }

    @Test
    public void datesDurationsAndPricesAreFormattedForTheUi() {
        Context app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        // Both relative-day formatters take epoch milliseconds and a Context for the localized
        // labels. Adding one MILLIS_PER_DAY to now gives the next day's label.
        assertEquals("今天", DateUtils.formatRelativeDay(now, app));
        assertEquals("明天", DateUtils.formatRelativeWeekday(now + DateUtils.MILLIS_PER_DAY, app));
        // formatDuration takes minutes: 65 becomes 1 hour and 5 minutes, while 45 stays in minutes
        // with no zero-hour part.
        assertEquals("1小时5分钟", DateUtils.formatDuration(65, app));
        assertEquals("45分钟", DateUtils.formatDuration(45, app));
        // formatPrice takes hundredths: 1250 / 100 = 12.50, shown as 12.5 with the trailing zero
        // dropped.
        assertEquals("12.5", DateUtils.formatPrice(1250));
        // The ConfigHub singleton already holds a config manager, with no setup done in this test.
        assertTrue(ConfigHub.getInstance().getConfigManager() != null);
    }

    // The debug switch shows its title; a tap on the switch turns it on and off and tells the listener
    @Test
    public void debugSwitchTogglesAndTellsItsListener() {
        com.sankuai.titans.proxy.DebugSwitch debugSwitch =
                new com.sankuai.titans.proxy.DebugSwitch(RuntimeEnvironment.getApplication());
        debugSwitch.setTitle("offline");
        final java.util.List<Boolean> changes = new java.util.ArrayList<>();
        // The listener gets the new on state after each tap. The switch starts off, so two taps
        // report true and then false.
        debugSwitch.setSwitchListener(changes::add);
        // Taps go to the img_switch image, not to the DebugSwitch view itself.
        android.view.View image = debugSwitch.findViewById(com.sankuai.titans.proxy.R.id.img_switch);
        image.performClick();
        image.performClick();
        assertEquals(java.util.Arrays.asList(true, false), changes);
        assertEquals("offline", ((android.widget.TextView) debugSwitch.findViewById(
                com.sankuai.titans.proxy.R.id.txt_title)).getText().toString());
    }

    // A support Activity's requester shows the explanation dialog for the permissions (none for an empty
    // list), sends the system request, and reads the grant (-1 denied, 0 granted)
    @Test
    public void permissionRequesterExplainsRequestsAndChecks() {
        android.support.v4.app.FragmentActivity activity =
                org.robolectric.Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        com.sankuai.common.utils.permissionner.requester.PermissionRequester requester =
                new com.sankuai.common.utils.permissionner.requester.ActivityPermissionRequester(activity);
        // An empty permission list shows no dialog and returns null. A non-empty list returns a
        // non-null value and adds a DialogFragment tagged
        // permissionner_dialog_for_fragment_activity.
        assertNull(requester.showPermissionDialog(new java.util.ArrayList<String>()));
        assertTrue(requester.showPermissionDialog(new java.util.ArrayList<>(java.util.Collections.singletonList(
                android.Manifest.permission.CAMERA))) != null);
        // The fragment transaction runs on the main looper, so the looper is idled before the
        // fragment is looked up by its tag.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        android.support.v4.app.DialogFragment shown = (android.support.v4.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("permissionner_dialog_for_fragment_activity");
        assertTrue(shown.getDialog().isShowing());

        // The request goes to the Activity's system permission request with the same request code.
        requester.requestPermissions(new String[]{android.Manifest.permission.CAMERA}, 7);
        assertEquals(7, org.robolectric.Shadows.shadowOf(activity).getLastRequestedPermission().requestCode);
        // The values are PackageManager's PERMISSION_DENIED (-1) and PERMISSION_GRANTED (0).
        // Granting through the shadow application changes the result the requester reads.
        assertEquals(-1, requester.checkSelfPermission(android.Manifest.permission.CAMERA));
        org.robolectric.Shadows.shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        assertEquals(0, requester.checkSelfPermission(android.Manifest.permission.CAMERA));
    }

    // An MSI upload task names its remote file after the digest of the local path, a random part and the
    // file's extension, so two uploads of one file get two names
    @Test
    public void uploadTaskNamesTheRemoteFileFromThePath() {
        java.io.File file = new java.io.File("/data/photos/b.jpg");
        com.meituan.android.mss.msi.upload.UploadTask first = new com.meituan.android.mss.msi.upload.UploadTask("n",
                file, com.meituan.android.mss.msi.upload.UploadTask.UploadType.SAMPLE);
        // The expected prefix is the digest of the absolute path's bytes, so it depends on the
        // path alone and not on the file's content.
        String digest = com.sankuai.common.utils.DigestUtils.digest(file.getAbsolutePath().getBytes());
        // The pattern is <digest>_<36 hex digits or dashes>.jpg, the shape of a standard UUID
        // string followed by the source extension. The assertion message shows the actual name if
        // it fails.
        assertTrue(first.getRemoteName(), first.getRemoteName().matches(digest + "_[0-9a-f-]{36}\\.jpg"));
        // A second task for the same file and type gets a different name, because its random part
        // differs.
        assertTrue(!first.getRemoteName().equals(new com.meituan.android.mss.msi.upload.UploadTask("n", file,
                com.meituan.android.mss.msi.upload.UploadTask.UploadType.SAMPLE).getRemoteName()));
        assertEquals(32, digest.length());
    }

    // The container's debug page on a web page of the app shows the offline plugin's panel (the ServiceLoader's
    // "OfflineDebug"); it lists the app's offline packages, shows the global switch with every business's packages,
    // and only hints while offline packages are off
    @Test
    public void offlineDebugPanelListsPackagesAndTheGlobalSwitch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WebActivity activity = openPage(app, "https://h5.example/");
        // Writes two one-byte files: one under this app's id for h5.example, and one under the
        // business id "other" for m.example.
        for (String dir : new String[]{f_2.appId() + "/h5.example/index.html", "other/m.example/a.js"}) {
            File file = new File(app.getFilesDir(), "titans_offline/" + dir);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[]{1});
        }
        // Reads field a of the activity's first fragment by reflection; the test expects a KnbPage
        // there.
        KnbPage page = ReflectionHelpers.getField(activity.getSupportFragmentManager().getFragments().get(0), "a");
        // Exactly one debug view is expected across the page's plugins, and it is the offline
        // panel.
        List<android.view.View> views = page.plugins().getDebugViews(activity);
        assertEquals(1, views.size());
        android.view.View panel = views.get(0);
        // Idling lets any work the panel posted while it was built finish before its buttons are
        // clicked.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        // The current-page button lists only the packages of this app's id, so the "other"
        // business's m.example does not appear.
        panel.findViewById(com.sankuai.titans.offline.titans.adapter.R.id.offline_current).performClick();
        assertEquals(Collections.singletonList("h5.example|业务：" + f_2.appId()), rows(org.robolectric.shadows.ShadowDialog.getLatestDialog()));
        // The global button lists the packages of every business and shows the global switch as
        // on.
        panel.findViewById(com.sankuai.titans.offline.titans.adapter.R.id.offline_global).performClick();
        android.app.Dialog global = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(java.util.Arrays.asList("h5.example|业务：" + f_2.appId(), "m.example|业务：other"), rows(global));
        assertEquals("离线包总开关：开", ((android.widget.TextView) global.findViewById(
                com.sankuai.titans.offline.titans.adapter.R.id.txt_global_switch)).getText().toString());
        global.findViewById(com.sankuai.titans.offline.titans.adapter.R.id.img_close).performClick();
        assertTrue(!global.isShowing());

        WebViewConfig off = new WebViewConfig();
        off.offline.enable = false;
        ConfigManager.setConfig("webview", off);
        // With offline off, the current-page button opens no dialog: the latest dialog is the same
        // object as before the click, and a toast is shown instead.
        android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        panel.findViewById(com.sankuai.titans.offline.titans.adapter.R.id.offline_current).performClick();
        assertTrue(before == org.robolectric.shadows.ShadowDialog.getLatestDialog());
        assertEquals("离线包未启用", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ConfigManager.setConfig("webview", null);
    }

    /**
     * Renders each adapter row with getView and joins its name and scope text as "name|scope". For
     * example, h5.example under this app gives "h5.example|" followed by the scope label and the
     * app id. The rows are sorted so the check does not depend on the order the panel lists
     * packages in.
     */
    private static List<String> rows(android.app.Dialog dialog) {
        android.widget.ListView list = (android.widget.ListView) dialog.findViewById(
                com.sankuai.titans.offline.titans.adapter.R.id.info_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            rows.add(((android.widget.TextView) row.findViewById(com.sankuai.titans.offline.titans.adapter.R.id.txt_name)).getText()
                    + "|" + ((android.widget.TextView) row.findViewById(com.sankuai.titans.offline.titans.adapter.R.id.txt_scope)).getText());
        }
        java.util.Collections.sort(rows);
        return rows;
    }
}
