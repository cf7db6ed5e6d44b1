/*
 * Robolectric tests that start the app through XmsInitializer, sign in through the SSO helper
 * shared with SsoAccountJobsTest, and then check two start-up features. In the first, a
 * media-store change notification leads to a reported statistics event that carries an upload
 * link. In the second, a freshly built activity carries a watermark view. A fake ContentProvider
 * registered under the media-store authority answers every query with one row pointing at a PNG
 * that the test writes, and its static path field is how the test hands that file over. Both tests
 * rely on the @Before sign-in, because the reported uid, the upload token and the watermark text
 * all come from the account.
 */
package com.meituan.grocery.logistics.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.entity.EventInfo;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.initializer.XmsInitializer;
import com.meituan.grocery.logistics.sso.SsoAccountJobsTest;
import com.meituan.grocery.logistics.watermark.WaterMarkDrawable;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

/** The screenshot flow and the watermark, as the app's start sets them up. */
@RunWith(RobolectricTestRunner.class)
public class ScreenAndMarkJobsTest {
    private Application app;

    /** The device's media store: one image row, the screenshot just taken. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself. The test must set it
         * before registering the provider, or the row's DATA column is null.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the uri, projection, selection and sort order, so every query gets the same
         * single row. DATE_TAKEN is in milliseconds and DATE_MODIFIED in seconds (now / 1000), and
         * both equal the current time, so the row reads as a screenshot taken just now.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.TITLE, MediaStore.Images.Media.DATE_MODIFIED});
            long now = System.currentTimeMillis();
            cursor.addRow(new Object[]{path, now, "Screenshots", "Screenshot_1.png", "image/png", "Screenshot_1", now / 1000});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    @Before
    public void startApp() throws Exception {
        LocalServer.get();
        app = RuntimeEnvironment.getApplication();
        XmsInitializer.init(app);
        // the user signs in on the app's SSO pages (once: the account service is a process-wide singleton)
        if (!ServiceLoaderUtil.getAccount().isLogin()) {
            ServiceLoaderUtil.getAccount().login();
            SsoAccountJobsTest.signInOnTheSsoPages(app);
        }
    }

    // A screenshot is seen, uploaded to Venus and reported to LX with its link
    @Test
    public void aScreenshotIsUploadedAndReported() throws Exception {
        File shot = new File(app.getFilesDir(), "Screenshot_1.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // Writes a real, decodable 8x8 PNG at quality 100, so the later compress and upload
            // steps read an actual image file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaStoreProvider.path = shot.getAbsolutePath();
        // Registered only after path is set. Using MediaStore.AUTHORITY routes the app's media
        // queries to this fake.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);

        // The change is reported on an image URI under the external content URI. The fake provider
        // ignores the id and still returns its one row.
        app.getContentResolver().notifyChange(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"), null);
        EventInfo event = null;
        // compress, upload and report run on other threads: wait for the report by the clock, not by a count of turns
        for (long end = System.currentTimeMillis() + 30_000; event == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            for (EventInfo e : Statistics.getChannel("grocery").getEvents()) {
                if ("b_gms_screenshot".equals(e.val_bid)) {
                    event = e;
                }
            }
        }
        assertNotNull(event);
        // The link is read from the event's val_lab map; a missing key yields null, and then
        // contains() throws.
        String link = (String) event.val_lab.get("screenshot_id");
        assertTrue(link, link.contains("extrastorage/file/gms-screenshot/"));
        // the SSO user's id: the MIS account's
        assertEquals("32", event.val_lab.get("epassport_uid"));
        // Compares the account's token with the header of the last request the local server
        // received on the upload path.
        assertEquals(ServiceLoaderUtil.getAccount().getToken(),
                LocalServer.get().lastRequest("/extrastorage/new/gms-screenshot").header("token"));
    }

    // Every new activity gets the signed-in user's watermark (an SSO user's MIS) over its content
    @Test
    public void activitiesGetTheAccountWatermark() throws Exception {
        // setup() drives create, start and resume, so any lifecycle callbacks registered during
        // app start have already run for this activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The watermark is expected as the decor view's last child, that is, added after the
        // window content.
        View mark = decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(mark.getBackground() instanceof WaterMarkDrawable);
        // The drawable's text is read reflectively, which ties the test to a declared field named
        // "text".
        Field text = WaterMarkDrawable.class.getDeclaredField("text");
        text.setAccessible(true);
        assertEquals("wangwu02", text.get(mark.getBackground()));
        // The alpha is checked as 0.05 within a tolerance of 0.001.
        assertEquals(0.05f, mark.getAlpha(), 0.001f);
    }
}
