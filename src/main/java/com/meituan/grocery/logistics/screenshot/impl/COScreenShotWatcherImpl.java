/*
 * Detects screenshots by observing the media store's external images table and forwards matching
 * rows to a listener. startWatching starts a HandlerThread and registers a ContentObserver bound
 * to it, so every notification is handled on that thread. stopWatching undoes this and must only
 * follow a start. Each notification goes through a permission check, a URI check and a query for
 * the newest row. The row is then dropped if it is older than ten seconds, if its path is among
 * the last five seen, or if the path has no screenshot keyword. Otherwise it is delivered as a
 * ScreenShotInfo.
 */
package com.meituan.grocery.logistics.screenshot.impl;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;

import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.utils.lifecycle.ApplicationStatusHelper;
import com.meituan.grocery.logistics.screenshot.base.IScreenShotWatcherCallback;
import com.meituan.grocery.logistics.screenshot.base.IUriChecker;
import com.meituan.grocery.logistics.screenshot.bean.ScreenShotInfo;
import com.meituan.grocery.logistics.screenshot.report.Raptor;

import java.util.LinkedHashMap;
import java.util.Map;

public class COScreenShotWatcherImpl implements IScreenShotWatcherCallback {


    /**
     * 检查 url
     */
    private final IUriChecker uriChecker = new UriCheckerImpl();

    /**
     * 事件处理中 map
     * 只缓存最新的5条用于处理
     */
    private Map<String, ScreenShotInfo> infoHandlingMap = new LinkedHashMap<String, ScreenShotInfo>(5) {
        // Runs after each put. Returning true once a sixth entry exists evicts the oldest inserted
        // path, so the map holds at most five. A path leaves the map only through this eviction or
        // through clear() in stopWatching.
        @Override
        protected boolean removeEldestEntry(Map.Entry eldest) {
            return size() > 5;
        }
    };

    private static final String TAG = "COScreenShotWatcherImpl";

    /**
     * Assigned by startWatching and used by every query and by stopWatching.
     */
    private Context context;

    /**
     * 外部存储
     */
    private ContentObserver mExternalObserver;
    /**
     * Bound to mHandlerThread's looper. The observer delivers onChange through this handler, so
     * event handling runs on that thread and not on the caller's.
     */
    private Handler mHandler;
    private HandlerThread mHandlerThread;

    private IScreenShotCallback callback;

    /**
     * Substrings matched against the lowercased file path, covering joined, underscore, hyphen and
     * space spellings. A single hit marks the image as a screenshot.
     */
    private static final String[] KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap"
    };

    /**
     * Does nothing; watching starts only through the overload that takes a callback.
     */
    @Override
    public void startWatching(Context context) {

    }

    @Override
    public void startWatching(Context context, IScreenShotCallback screenShotCallback) {
        AppLogger.info(TAG, "startWatching.");
        this.context = context;
        this.callback = screenShotCallback;

        // 需要启动额外线程，监听多媒体数据库变化
        mHandlerThread = new HandlerThread("Screenshot_Observer");
        mHandlerThread.start();

        mHandler = new Handler(mHandlerThread.getLooper());

        mExternalObserver = new MediaContentObserver(mHandler);

        // notifyForDescendants is true only on API 29 and later, so there, changes to child URIs
        // of the images table also trigger the observer.
        context.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q,
                mExternalObserver);
    }

    @Override
    public void stopWatching() {
        // Requires a prior startWatching, because context, the observer and the thread are all
        // assigned there.
        AppLogger.info(TAG, "stopWatching.");
        // 注销 ContentObserver
        context.getContentResolver().unregisterContentObserver(mExternalObserver);

        // 清理事件处理中map
        infoHandlingMap.clear();

        // 清理子线程
        mHandlerThread.quitSafely();
        mHandler = null;
    }

    private class MediaContentObserver extends ContentObserver {

        public MediaContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);

            AppLogger.info(TAG, "detected screenshot event: " + uri.toString());
            // Without READ_EXTERNAL_STORAGE the event is logged locally and through
            // Raptor.codeLog, then dropped before any query.
            if (!checkPermission()) {
                AppLogger.error(TAG, "screenshot need READ_EXTERNAL_STORAGE permission!");
                Raptor.codeLog(TAG, "no READ_EXTERNAL_STORAGE permission");
                return;
            }
            // 发生变化，处理 event
            handleMediaContentChange(System.currentTimeMillis() / 1000, uri);

        }

    }

    /**
     * 处理多媒体数据库变化
     */
    private void handleMediaContentChange(final long registerTime, final Uri uri) {
        // 判断 url
        if (!uriChecker.checkUri(uri)) {
            AppLogger.warn(TAG, "uri illegal，throw away!");
            return;
        }

        // registerTime arrives in epoch seconds, the same unit as the DATE_MODIFIED column, so the
        // staleness test below compares like with like.
        Cursor cursor = null;
        try {
            // Only the newest row by DATE_ADDED is read; from R on the limit is passed as a query
            // argument, before R the sort order carries "limit 1".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Bundle queryArgs = new Bundle();
                queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{MediaStore.Images.Media.DATE_ADDED});
                queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 1);
                cursor = context.getContentResolver().query(uri, null, queryArgs, null);
            } else {
                cursor = context.getContentResolver().query(
                        uri,
                        null,
                        null,
                        null,
                        MediaStore.Images.Media.DATE_ADDED + " desc limit 1");
            }
            // Only the first row is read. A null or empty cursor reports nothing, and the finally
            // block still closes the cursor.
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
                String bucket = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                String type = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.TITLE));
                long dateModified = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
                //过滤过时数据（默认event发生在10秒之内）
                if (registerTime - dateModified > 10) {
                    // Example: a notification at second 1000 with a row modified at 985 gives 15,
                    // which exceeds 10, so the row is ignored. A row modified at 992 gives 8 and
                    // passes.
                    AppLogger.info(TAG, "outdated screenshot event.");
                    return;
                }
                // url starts empty, and page reflects whichever activity is resumed when the
                // change is handled.
                ScreenShotInfo screenShotInfo = new ScreenShotInfo(name, title, path, dateTaken, type, bucket, dateModified, uri, getPageName(), "");

                // 若发生事件在事件处理中map
                if (infoHandlingMap.size() > 0) {
                    // Repeated notifications for the same file path are dropped here while that
                    // path is still one of the five retained keys.
                    if (infoHandlingMap.containsKey(screenShotInfo.path)) {
                        AppLogger.info(TAG, "pending screenshot info in queue already，throw away!");
                        return;
                    }
                }

                // The path is recorded before the keyword check, so non-screenshot images also
                // take up one of the five slots.
                infoHandlingMap.put(screenShotInfo.path, screenShotInfo);

                AppLogger.info(TAG, "screenshot info: " + screenShotInfo.toString());
                handleMediaRowData(screenShotInfo);
            }
        } catch (Exception e) {
            // Any failure is logged and the event is discarded, including a null path reaching
            // checkScreenShot.
            AppLogger.error(TAG, "get screenshot exception", e);
        } finally {
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
                AppLogger.error(TAG, "handle media content change error", e);
            }
        }
    }

    /**
     * 获取页面url
     */
    private String getPageName() {
        // Returns the resumed activity's intent data URI as a string, or its class name when there
        // is no intent data, or unknown when no activity is resumed.
        Activity activity = ApplicationStatusHelper.getInstance().getResumedActivity();
        if (activity == null) {
            return "unknown";
        }
        if (activity.getIntent() != null && activity.getIntent().getData() != null) {
            return activity.getIntent().getData().toString();
        } else {
            return activity.getClass().getName();
        }
    }


    /**
     * 处理拿到的图片数据
     */
    private void handleMediaRowData(ScreenShotInfo screenShotInfo) {
        // The callback fires only when the path contains a keyword; the info stays in the map
        // either way.
        if (checkScreenShot(screenShotInfo.path)) {
            if (callback != null) {
                callback.onUserTakeScreenShot(screenShotInfo);
            }
        } else {
            AppLogger.debug(TAG, "handleMediaRowData, not new screenshot, do nothing.");
        }
    }


    /**
     * 判断是否为截屏
     */
    private boolean checkScreenShot(String data) {
        // Lowercasing makes the match case-insensitive, so a path containing Screenshot_01.png
        // matches screenshot.
        data = data.toLowerCase();
        for (String keyWork : KEYWORDS) {
            if (data.contains(keyWork)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查是否具备读取外存权限
     */
    private boolean checkPermission() {
        // Checks the permission for this context's package through the application's package
        // manager; only a GRANTED result returns true.
        return AppContext.getApplication().getPackageManager().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

}
