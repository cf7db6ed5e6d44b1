/*
 * Holds process-wide task scheduling switches, two whitelists and a per-task secondary blacklist,
 * all filled from a remote JSON string by parseHornConfig and read through package-private static
 * fields. parseHornConfig builds each new set or map completely and then assigns it to a volatile
 * field, so readers see either the old or the new collection, never a partly built one.
 * isSecondaryBlocked looks up the blacklist for a task key and matches the page class name exactly
 * or the uri by prefix. For the two search pages, a match only blocks the task when
 * SecondaryBlockSwitch is enabled.
 */
package com.meituan.android.aurora;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AuroraConfig {

    // idle 任务白名单开关，默认开启
    static volatile boolean t4IdleTaskEnable = true;
    // idle 任务白名单
    static volatile Set<String> t4IdleTaskWhitelist = Collections.emptySet();
    // idle 任务执行状态
    static T4IdleTaskExe idleTaskState = T4IdleTaskExe.NOT_STARTED;

    // batch 任务白名单开关，默认开启
    static volatile boolean t4BatchTaskEnable = true;
    // batch 任务白名单
    static volatile Set<String> t4BatchTaskWhitelist = Collections.emptySet();
    static T4BatchTaskExe batchTaskState = T4BatchTaskExe.NOT_STARTED;

    // 二级黑名单开关
    static volatile boolean secondaryTaskBlacklistEnable = false;
    // task key 到黑名单的映射，随线上配置更新
    private static volatile Map<String, TaskBlacklist> secondaryTask2Blacklist = Collections.emptyMap();

    enum T4IdleTaskExe {
        NOT_STARTED,
        IDLE_EXE,
        NO_EXE
    }


    enum T4BatchTaskExe {
        NOT_STARTED,
        BATCH_EXE,
        IDLE_EXE
    }

    static final String MAIN_LOOPER_KEY = "mainlooper";

    static final String HORN_CONFIG_KEY = "horn_config";
    static final String AURORA_CHANNEL_KEY = "aurora_channel";


    // 二级黑名单：按类名和 uri 前缀过滤
    private static class TaskBlacklist {
        Set<String> classSet;
        Set<String> uriSet;

        @Override
        public String toString() {
            return "TaskBlacklist{" +
                    "classSet=" + classSet +
                    ", uriSet=" + uriSet +
                    '}';
        }
    }

    /**
     * 二级黑名单是否能够过滤掉，基于页面、uri，以及task本身
     *
     * @param className 页面类名
     * @param uri       目标页面的uri
     * @param taskKey   task的key
     * @return 能否拦截该任务
     */
    static boolean isSecondaryBlocked(@NonNull String className, @Nullable String uri, @NonNull String taskKey) {
        // A task with no blacklist entry is never blocked, whatever the page or uri.
        TaskBlacklist taskBlacklist = secondaryTask2Blacklist.get(taskKey);
        if (taskBlacklist == null) {
            return false;
        }

        // 搜索页面需要额外检查开关
        if (TextUtils.equals("com.sankuai.meituan.search.home.SearchActivity", className)
                || TextUtils.equals("com.sankuai.meituan.search.result.SearchResultActivity", className)) {
            // For example, SearchActivity with a uri that starts with a listed prefix counts as a
            // hit, but the task is blocked only if the switch is on.
            boolean block = taskBlacklist.classSet.contains(className) || matchesPrefix(uri, taskBlacklist.uriSet);
            if (block) {
                // 命中后由开关决定是否拦截
                return SecondaryBlockSwitch.getInstance().isEnabled();
            } else {
                return false;
            }
        }

        // 通常的逻辑判断
        if (taskBlacklist.classSet.contains(className)) {
            return true;
        }

        // A page not in the class set is still blocked when its uri starts with any listed prefix;
        // for example, uri "x/y/z" with prefix "x/y" matches.
        return matchesPrefix(uri, taskBlacklist.uriSet);
    }

    /**
     * Returns true when key starts with any non-empty prefix. A null or empty key, or a null or
     * empty set, never matches. Empty prefixes are skipped because every string starts with the
     * empty string and would otherwise always match.
     */
    static boolean matchesPrefix(String key, Set<String> prefixes) {
        if (TextUtils.isEmpty(key) || prefixes == null || prefixes.size() <= 0) {
            return false;
        }

        for (String item : prefixes) {
            if (!TextUtils.isEmpty(item) && key.startsWith(item)) {
                return true;
            }
        }

        return false;
    }

    static <T> boolean isNullOrEmpty(Collection<T> collection) {
        return collection == null || collection.size() == 0;
    }

    /**
     * Each section is applied only when its key is present, so a missing section keeps its earlier
     * values, and its enable flag defaults to true when absent. A parse error is caught and
     * logged, and fields assigned before the error keep their new values.
     */
    static void parseHornConfig(@NonNull String fromHorn) {
        if (AuroraLogger.isEnabled()) {
            System.out.println("AuroraLogger>>>fromHorn:" + fromHorn);
        }

        if (TextUtils.isEmpty(fromHorn)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(fromHorn);
            JSONObject batchTask = jsonObject.optJSONObject("t4_batch_task_v1");
            if (batchTask != null) {
                t4BatchTaskEnable = batchTask.optBoolean("enable", true);
                t4BatchTaskWhitelist = parseWhitelist(batchTask.optJSONArray("whitelist"));
            }

            JSONObject idleTask = jsonObject.optJSONObject("t4_idle_task");
            if (idleTask != null) {
                t4IdleTaskEnable = idleTask.optBoolean("enable", true);
                t4IdleTaskWhitelist = parseWhitelist(idleTask.optJSONArray("whitelist"));
            }

            // Unlike the section flags, this one is reset to false on every parse where the key is
            // missing.
            secondaryTaskBlacklistEnable = jsonObject.optBoolean("secondary_task_blacklist_enable");
            JSONObject task2Blacklist = jsonObject.optJSONObject("secondary_task_2_blacklist");
            if (task2Blacklist != null && task2Blacklist.keys() != null) {
                Map<String, TaskBlacklist> map = new HashMap<>();
                Iterator<String> keys = task2Blacklist.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // If a value is not a JSON object, taskBlacklist is null and the next call
                    // throws. The outer catch then ends parsing, and the previous map stays in
                    // use.
                    JSONObject taskBlacklist = task2Blacklist.optJSONObject(key);
                    TaskBlacklist blacklist = new TaskBlacklist();
                    blacklist.classSet = parseWhitelist(taskBlacklist.optJSONArray("class"));
                    blacklist.uriSet = parseWhitelist(taskBlacklist.optJSONArray("uri"));
                    map.put(key, blacklist);
                }
                secondaryTask2Blacklist = map;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (AuroraLogger.isEnabled()) {
            System.out.println("AuroraLogger>>>"
                    + "t4BatchTaskEnable:" + t4BatchTaskEnable + ", "
                    + "t4BatchTaskWhitelist:" + t4BatchTaskWhitelist + ", "
                    + "t4IdleTaskEnable:" + t4IdleTaskEnable + ", "
                    + "t4IdleTaskWhitelist:" + t4IdleTaskWhitelist + ", "
                    + "secondaryTaskBlacklistEnable:" + secondaryTaskBlacklistEnable + ", "
                    + "secondaryTask2Blacklist:" + secondaryTask2Blacklist
            );
        }

    }

    @NonNull
    private static Set<String> parseWhitelist(@Nullable JSONArray array) {
        if (array == null || array.length() == 0) {
            return Collections.emptySet();
        }

        Set<String> result = new HashSet<>();
        try {
            for (int i = 0; i < array.length(); i++) {
                result.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @return 是否可以直接跳过该任务，默认 false
     */
    public boolean shouldSkipTask() {
        // Subclasses override this to have a task skipped; the base version never skips.
        return false;
    }
}
