/*
 * Calls the favorites, share short-link and share monitor code the way the app does, with the
 * network answered by the local server. pointTheAppAtTheLocalServer sets LocalServer.SETTING once
 * for the class, and the network tests run XmsInitializer.init before getting the
 * FavoriteApiClient or ShareShortUrlClient instance. Responses are read synchronously through
 * execute(), and LocalServer.lastRequest shows what was actually sent. Two tests need no network:
 * recursive folder deletion and share results reported to SkyeyeMonitor.
 */
package com.sankuai.android.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.sankuai.android.favorite.rx.model.FavoriteResponse;
import com.sankuai.android.favorite.rx.retrofit.FavoriteApiClient;
import com.sankuai.android.share.keymodule.shortURL.request.ShareShortUrlClient;
import com.meituan.grocery.logistics.initializer.XmsInitializer;

import localserver.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** The favorites API, the share short link and share results through the app's "oknv" call factory, answered by the local server. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteJobsTest {
    @BeforeClass
    public static void pointTheAppAtTheLocalServer() {
        System.setProperty(LocalServer.SETTING, "127.0.0.1");
    }

    @Test
    public void favoritesAreAddedAndDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        XmsInitializer.init(app);
        FavoriteApiClient client = FavoriteApiClient.getInstance(app);

        // Adds ids 11 and 12 for user 7; the answer has code 0 and a payload count of 2, one per
        // id.
        FavoriteResponse added = client.addFavoriteWithIds(7, "tok", 1, "poi", new String[]{"11", "12"}).execute().body();
        assertEquals(0, added.code);
        assertEquals(2, added.payload.getAsJsonObject().get("count").getAsInt());
        // The token travels in the query string of the addCollections request.
        assertEquals("tok", LocalServer.get().lastRequest("/group/v1/user/7/addCollections").query.get("token"));

        Map<String, Object> model = new HashMap<>();
        model.put("userId", 7);
        model.put("token", "tok");
        model.put("type", "deal");
        model.put("ids", "31");
        // addFavoriteNew2 takes the same fields as a map; the single id "31" gives a count of 1.
        assertEquals(1, client.addFavoriteNew2(model).execute().body().payload.getAsJsonObject().get("count").getAsInt());

        // Deletes one id from each earlier add, 11 and 31, so the count is 2.
        FavoriteResponse deleted = client.deleteFavorite2(7, "tok", new String[]{"11", "31"}).execute().body();
        assertEquals(2, deleted.payload.getAsJsonObject().get("count").getAsInt());
        // the kernel chain reports a non-zero business code as the response's status
        assertEquals(401, client.deleteFavorite2(7, "", new String[]{"12"}).execute().code());
    }

    /** A tree with an empty folder in it is deleted whole. */
    @Test
    public void deletingATreeRemovesItsEmptyFolders() throws Exception {
        // One empty folder and one folder holding a file, so both cases go through a single
        // delete.
        java.io.File root = java.nio.file.Files.createTempDirectory("fav").toFile();
        new java.io.File(root, "empty").mkdirs();
        java.io.File full = new java.io.File(root, "full");
        full.mkdirs();
        new java.io.File(full, "a.txt").createNewFile();
        com.sankuai.android.favorite.rx.util.FileUtils.deleteRecursively(root);
        // The root itself is gone too, not only its contents.
        org.junit.Assert.assertFalse(root.exists());
    }

    @Test
    public void shareResultsAreReportedPerChannel() {
        com.sankuai.android.share.bean.ShareBaseBean bean = new com.sankuai.android.share.bean.ShareBaseBean();
        bean.cid = "c_task";
        bean.title = "Task 42";
        com.sankuai.android.share.monitor.ShareMonitorFactory factory = com.sankuai.android.share.monitor.ShareMonitorFactory.getInstance();
        // Each monitor is built from a response key, a share channel and the bean, and success or
        // cancel is reported against it.
        com.sankuai.android.share.monitor.ShareMonitorReporter.reportSuccess(factory.createMonitor("share_wx_response",
                com.sankuai.android.share.interfaces.IShareBase.ShareType.WEIXIN_FRIEDN, bean));
        com.sankuai.android.share.monitor.ShareMonitorReporter.reportCancel(factory.createMonitor("share_pyq_response",
                com.sankuai.android.share.interfaces.IShareBase.ShareType.WEIXIN_CIRCLE, bean), 7, "back");
        // The reports are read from the end: the last two entries are the two just made.
        java.util.List<String> reports = com.sankuai.meituan.skyeye.library.core.SkyeyeMonitor.reports();
        // A report reads biz_share, the monitor key and the key with an outcome suffix, joined by
        // slashes; the cancel one also carries the bean's cid and the code 7 passed in.
        assertEquals("biz_share/share_wx_response/share_wx_response_success", reports.get(reports.size() - 2));
        String cancel = reports.get(reports.size() - 1);
        org.junit.Assert.assertTrue(cancel, cancel.startsWith("biz_share/share_pyq_response/share_pyq_response_cancel")
                && cancel.contains("cid=c_task") && cancel.contains("code=7"));
    }

    @Test
    public void aLongLinkIsShortenedAndAFailedAnswerLeavesNoLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        XmsInitializer.init(app);
        ShareShortUrlClient client = ShareShortUrlClient.getInstance(app);
        String link = client.requestShortUrl("https://gms.example/task/42?from=share").execute().body().shortUrl;
        assertEquals("https://short-url.example/1", link);
        // Asking again for the same long link gives the same short link.
        assertEquals(link, client.requestShortUrl("https://gms.example/task/42?from=share").execute().body().shortUrl);
        // Keeps only the requestId value from the last /platform/s request body and expects it to
        // be six characters long.
        assertEquals(6, LocalServer.get().lastRequest("/platform/s").bodyText().replaceAll(".*\"requestId\":\"([a-z0-9]*)\".*", "$1").length());
        // An empty link gets a response with no body, so no short link.
        assertNull(client.requestShortUrl("").execute().body());
    }
}
