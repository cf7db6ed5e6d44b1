/*
 * Routes business statistics writes to one stored channel, first adding the current trace chain to
 * the event's info map under the traceids key. setChannel must run before any other member except
 * getInstance and getChannel, because the rest dereference the stored channel. The three
 * writeModelView overloads also ask EventDeduplicator first and silently drop repeats. The two
 * writeEvent overloads, plus the tag, environment and sequence calls, forward unchanged.
 */
package com.meituan.grocery.logistics.monitor.lx.trace;

import android.support.annotation.NonNull;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.channel.Channel;
import com.meituan.android.common.statistics.entity.EventInfo;
import com.meituan.android.common.statistics.entity.EventLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计代理，供上层业务使用
 */

public class StatisticsWrapper {
    /**
     * Set only through setChannel; stays null until then.
     */
    private Channel channel;

    private static class Holder {
        /**
         * Created when Holder first loads, which happens on the first getInstance call.
         */
        private static StatisticsWrapper INSTANCE = new StatisticsWrapper();
    }

    public static StatisticsWrapper getInstance() {
        return Holder.INSTANCE;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    /**
     * Looks up a channel by business name on each call; it neither reads nor replaces the stored
     * channel.
     */
    public Channel getChannel(String businessName) {
        return Statistics.getChannel(businessName);
    }

    public String getChannelName() {
        String channelName = channel.getChannelName();
        // Example: "data_sdk_abc" becomes "abc"; replaceFirst takes a regex, but this prefix has
        // no special characters.
        if (channelName.startsWith("data_sdk_")) {//去掉渠道名的前缀
            channelName = channelName.replaceFirst("data_sdk_", "");
        }
        return channelName;
    }

    /**
     * 更新信息
     */
    public boolean updateEnvironment(String key, String value) {
        // Returns whatever the channel reports for the update; nothing is cached here.
        return channel.updateEnvironment(key, value);
    }

    public boolean updateEnvironment(String key) {
        // The single-argument form passes just the key, and its effect depends on the channel.
        return channel.updateEnvironment(key);
    }

    /**
     * 获得当前已经设置的环境变量集合
     */
    public Map<String, String> getAllEnvironment() {
        return channel.getAllEnvironment();
    }

    /**
     * Tag calls pass through with no trace ids added.
     */
    public boolean updateTag(String tagName, Map<String, Object> bid) {
        return channel.updateTag(tagName, bid);
    }

    public void registerTag(String... tags) {
        channel.registerTag(tags);
    }

    public boolean removeTag(String tagName) {
        return channel.removeTag(tagName);
    }


    public Map<String, Object> getTag(String tagName) {
        return channel.getTag(tagName);
    }

    /**
     * 写入系统事件
     */
    public void writeSystemCheck(String title, String key, Map<String, Object> infoMap) {
        // When the caller's map is non-null it is the map returned, so the caller's own map also
        // gains the traceids entry.
        infoMap = withTraceIds(infoMap);
        channel.writeSystemCheck(title, key, infoMap);
    }

    public void writeSystemCheck(String title, String key, Map<String, Object> infoMap, String userId) {
        infoMap = withTraceIds(infoMap);
        channel.writeSystemCheck(title, key, infoMap, userId);
    }

    public void writeAutoPageView(@NonNull String pageName, Map<String, Object> infoMap) {
        infoMap = withTraceIds(infoMap);
        // Auto page view and disappear events carry the chain but skip dedup.
        channel.writeAutoPageView(pageName, infoMap);
    }

    public void writeAutoPageView(@NonNull String pageName, Map<String, Object> infoMap, EventLevel eventLevel) {
        infoMap = withTraceIds(infoMap);
        channel.writeAutoPageView(pageName, infoMap, eventLevel);
    }

    public void writeAutoPageDisappear(@NonNull String pageName, Map<String, Object> infoMap) {
        infoMap = withTraceIds(infoMap);
        channel.writeAutoPageDisappear(pageName, infoMap);
    }

    public void writePageView(@NonNull String pageName, @NonNull String pageId, Map<String, Object> infoMap) {
        infoMap = withTraceIds(infoMap);
        // This method does not register the page with EventDeduplicator.
        channel.writePageView(pageName, pageId, infoMap);
    }

    public void writePageDisappear(@NonNull String pageName, String pageId, Map<String, Object> infoMap) {
        infoMap = withTraceIds(infoMap);
        channel.writePageDisappear(pageName, pageId, infoMap);
    }

    public void addTraceIds(Map<String, Object> infoMap) {
        if (infoMap == null) {
            infoMap = new HashMap<>();
        }
        // The chain string is read at call time, so it reflects the pages attached up to now; any
        // earlier traceids value is replaced.
        infoMap.put(TraceStackManager.TRACE_IDS_KEY, TraceStackManager.getInstance().getTraceIds());
    }

    private Map<String, Object> withTraceIds(Map<String, Object> infoMap) {
        // A null map is swapped for a new HashMap first, so the trace ids are kept and handed to
        // the channel.
        if (infoMap == null) {
            infoMap = new HashMap<>();
        }
        addTraceIds(infoMap);
        return infoMap;
    }

    public void writeModelView(@NonNull String pageName, String pageId, Map<String, Object> info, String model) {
        // The dedup key is built from the info as passed, before traceids is added, so repeated
        // views with equal info match even when the chain has changed.
        if (EventDeduplicator.getInstance().isDuplicate(pageName, model, pageId, info)) {
            return;
        }
        info = withTraceIds(info);
        channel.writeModelView(pageName, pageId, info, model);
    }

    public void writeModelView(@NonNull String pageName, String pageId, Map<String, Object> info, String model, boolean sensitive) {
        // Same dedup step as above; the sensitive flag is not part of the key.
        if (EventDeduplicator.getInstance().isDuplicate(pageName, model, pageId, info)) {
            return;
        }
        info = withTraceIds(info);
        channel.writeModelView(pageName, pageId, info, model, sensitive);
    }

    public void writeModelView(String pageName, String pageId, Map<String, Object> info, String model, int index) {
        // The index is not part of the dedup key either, so the same model at two indexes with
        // equal info counts as a repeat.
        if (EventDeduplicator.getInstance().isDuplicate(pageName, model, pageId, info)) {
            return;
        }
        info = withTraceIds(info);
        channel.writeModelView(pageName, pageId, info, model, index);
    }

    public void writeModelEdit(@NonNull String pageName, String pageId, Map<String, Object> info) {
        // Edit events are never deduplicated.
        info = withTraceIds(info);
        channel.writeModelEdit(pageName, pageId, info);
    }

    public void writeModelEdit(@NonNull String pageName, String pageId, Map<String, Object> info, String model) {
        info = withTraceIds(info);
        channel.writeModelEdit(pageName, pageId, info, model);
    }

    public void writeModelEdit(@NonNull String pageName, String pageId, Map<String, Object> info, String model, boolean sensitive) {
        info = withTraceIds(info);
        channel.writeModelEdit(pageName, pageId, info, model, sensitive);
    }

    /**
     * action
     */
    public void writeModelClick(@NonNull String pageName, String pageId, Map<String, Object> info) {
        // Clicks, like the other non-view writes, skip the dedup check and are always forwarded.
        info = withTraceIds(info);
        channel.writeModelClick(pageName, pageId, info);
    }

    public void writeModelClick(@NonNull String pageName, String pageId, Map<String, Object> info, int index) {
        info = withTraceIds(info);
        channel.writeModelClick(pageName, pageId, info, index);
    }

    public void writeModelClick(@NonNull String pageName, String pageId, Map<String, Object> info, String model) {
        info = withTraceIds(info);
        channel.writeModelClick(pageName, pageId, info, model);
    }

    public void writeModelClick(@NonNull String pageName, String pageId, Map<String, Object> info, String model, boolean sensitive) {
        info = withTraceIds(info);
        channel.writeModelClick(pageName, pageId, info, model, sensitive);
    }

    public void writeModelClick(@NonNull String pageName, String pageId, Map<String, Object> info, String model, int index) {
        info = withTraceIds(info);
        channel.writeModelClick(pageName, pageId, info, model, index);
    }

    public void writeBizOrder(@NonNull String pageName, String pageId, Map<String, Object> info) {
        // Order and pay events get only the trace id step before forwarding.
        info = withTraceIds(info);
        channel.writeBizOrder(pageName, pageId, info);
    }

    public void writeBizOrder(@NonNull String pageName, String pageId, Map<String, Object> info, String modelCode) {
        info = withTraceIds(info);
        channel.writeBizOrder(pageName, pageId, info, modelCode);
    }

    public void writeBizOrder(@NonNull String pageName, String pageId, Map<String, Object> info, String model, boolean sensitive) {
        info = withTraceIds(info);
        channel.writeBizOrder(pageName, pageId, info, model, sensitive);
    }

    public void writeBizPay(@NonNull String pageName, String pageId, Map<String, Object> info) {
        info = withTraceIds(info);
        channel.writeBizPay(pageName, pageId, info);
    }

    public void writeBizPay(@NonNull String pageName, String pageId, Map<String, Object> info, String model, boolean sensitive) {
        info = withTraceIds(info);
        channel.writeBizPay(pageName, pageId, info, model, sensitive);
    }

    public void writeBizPay(@NonNull String pageName, String pageId, Map<String, Object> info, String model) {
        info = withTraceIds(info);
        channel.writeBizPay(pageName, pageId, info, model);
    }

    /**
     * No trace ids are added here: the event goes out exactly as the caller built it.
     */
    public void writeEvent(@NonNull String key, EventInfo eventInfo) {
        channel.writeEvent(key, eventInfo);
    }

    public void writeShow(@NonNull String pageName, String pageId, Map<String, Object> info, String model, String status) {
        // Show events get trace ids but no dedup check.
        info = withTraceIds(info);
        channel.writeShow(pageName, pageId, info, model, status);
    }

    public void writeEvent(@NonNull String key, String message) {
        channel.writeEvent(key, message);
    }

    /**
     * Delegates to the stored channel, so it also needs setChannel first.
     */
    public long getSeq() {
        return channel.getSeq();
    }
}
