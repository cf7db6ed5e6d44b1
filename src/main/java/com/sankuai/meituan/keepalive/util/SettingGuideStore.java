/*
 * Caches the setting-guide list in a static field, backed by a JSON string under key
 * "SettingGuide" in the "setting_guide" preferences. cacheSettingGuides swaps the cache at once,
 * bumps a version and a pending-write count under the class lock, and hands the JSON write to
 * a_2.c().b() as a Runnable. loadSettingGuides reads storage and adopts the result only when no
 * cache update happened or was pending around the read. getSettingGuides fills an empty cache from
 * storage on first use. The polling-time helpers use the preferences file named by the executor
 * config instead.
 */
package com.sankuai.meituan.keepalive.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sankuai.meituan.keepalive.KeepAliveExecutor;
import com.sankuai.meituan.keepalive.product.CollectionUtils;
import com.sankuai.meituan.keepalive.product.SettingGuide;
import com.sankuai.xm.threadpool.scheduler.a_2;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置引导项的缓存，引导项以json形式存储在sp中
 */
public class SettingGuideStore {
    private static final String PREFS_NAME = "setting_guide";
    private static final String TAG = "SPUtil";

    private static List<SettingGuide> cachedGuides = new ArrayList<>();

    /**
     * Bumped by each cacheSettingGuides call, so a load can tell whether the cache changed while
     * it was reading.
     */
    private static int guideVersion = 0;
    /**
     * Counts writes handed off but not yet finished; it is decremented in finally, so a failed
     * write still counts down.
     */
    private static int pendingWrites = 0;

    /**
     * 获取问K引导项，从缓存中获取
     * @return
     */
    public static List<SettingGuide> getSettingGuides() {
        //首次加载
        if (cachedGuides.size() == 0) {
            // Reads storage on the calling thread. If storage is also empty, the cache stays empty
            // and the next call reads again.
            List<SettingGuide> list = fetchSettingGuides();
            if (!CollectionUtils.isEmpty(list)) {
                cachedGuides = list;
            }
        }

        return cachedGuides;
    }

    /**
     * 将各种情况判别出来的问K引导项进行缓存
     *
     * @param guides
     */
    public static void cacheSettingGuides(List<SettingGuide> guides) {
        // The swap and both counters change under one lock, so loadSettingGuides never sees a new
        // list with old counters.
        synchronized (SettingGuideStore.class) {
            cachedGuides = guides;
            guideVersion++;
            pendingWrites++;
        }
        a_2.c().b(new Runnable() {
            //在子线程写文件
            @Override
            public void run() {
                try {
                    putStringPref("SettingGuide", new Gson().toJson(guides));
                }catch(Exception e) {
                    Log.e(TAG, e.toString());
                } finally {
                    synchronized (SettingGuideStore.class) {
                        pendingWrites--;
                    }
                }
            }
        });
    }

    public static String getStringPref(String key, String defValue) {
        Context appContext = KeepAliveExecutor.getInstance().getContext();
        if (appContext == null) {
            // Without a context this returns "" rather than defValue.
            return "";
        }

        SharedPreferences preferences = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getString(key, defValue);
    }

    /**
     * 从存储系统读取获取引导配置项，耗时
     */
    @WorkerThread
    public static List<SettingGuide> loadSettingGuides() {
        int version;
        boolean idle;
        synchronized (SettingGuideStore.class) {
            version = guideVersion;
            idle = pendingWrites == 0;
        }
        // Example: a load snapshots version 3 with no writes pending, then cacheSettingGuides runs
        // during the read and bumps the version to 4. The stored list that was read is not
        // adopted, but it is still returned to the caller.
        List<SettingGuide> list = fetchSettingGuides();
        synchronized (SettingGuideStore.class) {
            if (idle && version == guideVersion && !CollectionUtils.isEmpty(list)) {
                cachedGuides = list;
            }
        }
        return list;
    }

    /**
     * 获取所有设置问K的item
     * @return
     */
    private static List<SettingGuide> fetchSettingGuides() {
        ArrayList<SettingGuide> list = new ArrayList<>();
        List<SettingGuide> guides = null;
        // Any exception, such as malformed JSON, yields an empty list, and so does a null parse
        // result, so callers never get null.
        try {
            guides = readSettingGuidesFromPrefs();
        }catch(Exception e) {
            return list;
        }

        if (guides == null) {
            return new ArrayList<>();
        }
        return guides;
    }

    /**
     * 读取共享内存中的问K配置项
     *
     * @return
     */
    @Nullable
    private static List<SettingGuide> readSettingGuidesFromPrefs() {
        String listString = null;
        listString = getStringPref("SettingGuide", "");
        // Gson returns null for the empty default, which fetchSettingGuides turns into an empty
        // list.
        return  new Gson().fromJson(listString, new TypeToken<List<SettingGuide>>() {}.getType());
    }


    public static void putStringPref(String key, String value) {
        Context appContext = KeepAliveExecutor.getInstance().getContext();
        if (appContext == null) {
            return;
        }
        final SharedPreferences.Editor editor = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        // apply() updates the in-memory preferences at once and writes the file asynchronously.
        editor.putString(key, value).apply();
    }

    public static void recordPollingTime() {
        Context appContext = KeepAliveExecutor.getInstance().getContext();
        if (appContext == null) {
            return;
        }
        // This method and getPollingDelay use the config-named preferences file, not PREFS_NAME.
        final SharedPreferences.Editor editor = appContext.getSharedPreferences(KeepAliveExecutor.getInstance().getConfig().getSpName(), Context.MODE_PRIVATE).edit();
        editor.putLong("action_polling_time", System.currentTimeMillis()).apply();
    }

    public static String getPollingDelay(){
        Context appContext = KeepAliveExecutor.getInstance().getContext();
        if (appContext == null) {
            return "";
        }
        final SharedPreferences prefs = appContext.getSharedPreferences(KeepAliveExecutor.getInstance().getConfig().getSpName(), Context.MODE_PRIVATE);
        long initTime = prefs.getLong("action_init_time",0);

        long pollingTime = prefs.getLong("action_polling_time",0);
        long received = pollingTime - initTime;

        long now = System.currentTimeMillis();
        long allDelay;
        // Example: an init time of 1000 and a last polling time of 4000 give "3000". If polling is
        // not later than init, the time elapsed from init to now is used instead; with no init
        // time the result is "".
        if(received > 0){
            allDelay = received;
        }else {
            allDelay = now - initTime;
        }

        String delayTime = "";
        if(initTime!=0L && allDelay > 0){
            delayTime = String.valueOf(allDelay);
        }

        final SharedPreferences.Editor editor = prefs.edit();
        // Each call resets the init time to now, so the next delay is measured from this call.
        editor.putLong("action_init_time", now).apply();

        return delayTime;
    }

}
