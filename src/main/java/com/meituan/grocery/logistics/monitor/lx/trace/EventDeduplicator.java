/*
 * Drops repeat model view events per page. A page must be registered first; after that, each
 * event's key is remembered in that page's list until resetPage clears it. The key is a hash of
 * the info map's JSON, the page id and the model. isDuplicate both tests and records, so the first
 * call for a key returns false and every later call returns true. Pages never registered are never
 * treated as duplicates.
 */
package com.meituan.grocery.logistics.monitor.lx.trace;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.grocery.logistics.monitor.utils.Md5Utils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 事件监测
 * 上报前检查该页面下，该事件是否重复上报，
 * 1. 是：丢弃该事件；
 * 2. 否：正常上报，并把事件UUID注入缓存
 */
public class EventDeduplicator {

    public static EventDeduplicator getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        public static final EventDeduplicator INSTANCE = new EventDeduplicator();
    }

    /**
     * Maps each page name to the keys already reported on that page.
     */
    private Map<String, List<String>> eventCache = new ConcurrentHashMap<>();

    /**
     * 注册页面
     */
    public void registerPage(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        // Registering again keeps the existing list, so events already seen are not forgotten.
        if (eventCache.containsKey(pageName)) {
            return;
        }
        eventCache.put(pageName, new CopyOnWriteArrayList<>());
    }

    /**
     * 清空该页面下的事件缓存
     */
    public void resetPage(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        List<String> indexList = eventCache.get(pageName);
        // An unknown page gets an empty list here, so resetPage also registers that page.
        if (indexList == null) { //兜底，防止未注册List行为
            eventCache.put(pageName, new CopyOnWriteArrayList<String>());
        } else {
            indexList.clear();
        }
    }

    /**
     * 判断同页面同业务唯一键是否重复，事件上报前调用
     */
    public boolean isDuplicate(String pageName, String model, String pageId, Map<String, Object> info) {
        //如果该页面未注册，属于未注册页面，直接返回事件未重复
        if (!eventCache.containsKey(pageName)) {
            return false;
        }
        //取该页面下的事件UUID缓存内容
        List<String> eventUuidList = eventCache.get(pageName);
        if (eventUuidList == null) { //兜底，防止未注册List行为
            eventUuidList = new CopyOnWriteArrayList<>();
            eventCache.put(pageName, eventUuidList);
        }

        //判断是否重复的条件 --- start
        String eventUuid = buildKey(model, pageId, info);
        if (eventUuidList.contains(eventUuid)) {
            return true; //重复
        } else {
            //不存在，则保存当前事件UUID
            eventUuidList.add(eventUuid);
        }
        //判断是否重复的条件 --- end

        return false;
    }


    /**
     * Example: info null, pageId "p1", model "m1" gives "_p1_m1" before hashing; a null pageId or
     * model becomes the text "null".
     */
    public static String buildKey(String modelCode, String pageId, Map<String, Object> info) {
        String mapValue = info == null ? "" : new Gson().toJson(info);
        String eventUuidStr = mapValue + "_" + pageId + "_" + modelCode;
        return Md5Utils.stringToMd5(eventUuidStr);
    }
}
