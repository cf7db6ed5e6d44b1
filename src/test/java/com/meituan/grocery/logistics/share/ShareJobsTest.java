/*
 * A single Robolectric test that opens a web URL through RouterHelper, builds the WebActivity the
 * router started and reaches the page object in its web fragment by reflection. It then calls the
 * page's share method with several arguments. The call helper idles the main looper and returns
 * the newest callback the page recorded. Each step checks that callback's status or error code,
 * then the intent that was started: a chooser from the activity for the system channel, or
 * ShareActivity from the application otherwise.
 */
package com.meituan.grocery.logistics.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.meituan.grocery.logistics.initializer.XmsInitializer;
import com.meituan.grocery.logistics.route.RouterHelper;
import com.meituan.grocery.logistics.web.container.WebActivity;
import com.meituan.grocery.logistics.web.container.WebFragment;
import com.sankuai.android.share.ShareActivity;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.meituan.android.knb.KnbPage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/** A web page's share call reaches the app's share fetcher (system share sheet, or the share panel). */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {
    /**
     * The channel value the test passes to reach the system share sheet. The refusal error codes
     * below are computed relative to it.
     */
    private static final int SYSTEM_SHARE = 1919511873;

    /**
     * Returns the newest callback the page recorded, so a call that adds none would return an
     * older one. An empty list throws.
     */
    private static JSONObject call(KnbPage page, JSONObject args) throws Exception {
        page.call("share", args, "sh");
        shadowOf(Looper.getMainLooper()).idle();
        List<JSONObject> callbacks = page.callbacks();
        return callbacks.get(callbacks.size() - 1);
    }

    @Test
    public void aWebPageSharesAScreenshotTextOrThroughThePanel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        XmsInitializer.init(app);
        RouterHelper.openUrl(app, "https://h5.example.com/stock?wave=3");
        shadowOf(Looper.getMainLooper()).idle();
        // Replays the intent RouterHelper started, so the built WebActivity sees the same URL.
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        WebFragment fragment = (WebFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // The page is read reflectively from the declared field named "a" and cast to KnbPage.
        Field field = com.sankuai.meituan.android.knb.KNBWebFragment.class.getDeclaredField("a");
        field.setAccessible(true);
        KnbPage page = (KnbPage) field.get(fragment);

        // A screenshot of the whole page goes to the share sheet as a PNG behind the app's file provider.
        JSONObject shot = call(page, new JSONObject().put("channel", SYSTEM_SHARE).put("url", "screenshot://page?whole=true"));
        assertEquals("success", shot.getString("status"));
        Intent sheet = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, sheet.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT, and the image URI sits in that
        // inner intent's EXTRA_STREAM.
        Uri image = ((Intent) sheet.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.meituan.android.grocery.gms.share.fileprovider", image.getAuthority());
        // The PNG must exist and be non-empty under cache/images, named after the URI's last path
        // segment.
        assertTrue(new File(new File(app.getCacheDir(), "images"), image.getLastPathSegment()).length() > 0);

        // A screenshot without any area, and an unknown scheme, are refused with the offset codes.
        JSONObject noArea = call(page, new JSONObject().put("channel", SYSTEM_SHARE).put("url", "screenshot://page?saveLocal=false"));
        assertEquals("fail", noArea.getString("status"));
        // Worked numbers: no area gives 40 - 1919511873 = -1919511833, and the ftp scheme gives 30
        // - 1919511873 = -1919511843.
        assertEquals(40 - SYSTEM_SHARE, noArea.getInt("errorCode"));
        assertEquals(30 - SYSTEM_SHARE, call(page, new JSONObject().put("channel", SYSTEM_SHARE).put("url", "ftp://x/a.png"))
                .getInt("errorCode"));

        // Text goes to the share sheet as plain text.
        assertEquals("success", call(page, new JSONObject().put("channel", SYSTEM_SHARE).put("title", "Wave 3 done"))
                .getString("status"));
        // Read from the next activity the page's activity started, which is the chooser's inner
        // intent.
        Intent text = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Wave 3 done", text.getStringExtra(Intent.EXTRA_TEXT));

        // Any other channel opens the share panel with what the page gave.
        page.call("share", new JSONObject().put("title", "Stock").put("desc", "Wave 3").put("url", "https://h5.example.com/s"), "p");
        Intent panel = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), panel.getComponent().getClassName());
        // The bean maps the page's title to title, desc to content and url to url.
        ShareBaseBean bean = (ShareBaseBean) panel.getSerializableExtra("extra_share_data");
        assertEquals("Stock", bean.title);
        assertEquals("Wave 3", bean.content);
        assertEquals("https://h5.example.com/s", bean.url);

        // A knb-media link shares the image link of its "url" parameter, that link's own query included.
        assertEquals("success", call(page, new JSONObject().put("channel", SYSTEM_SHARE)
                .put("url", "knb-media://image?url=content%3A%2F%2Fmedia%2Fimg%3Fid%3D5%26v%3D2&from=stock"))
                .getString("status"));
        Intent media = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content://media/img?id=5&v=2", media.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }
}
