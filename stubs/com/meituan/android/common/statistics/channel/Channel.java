// Stand-in for the Lx statistics SDK (outside code). A channel keeps every event written to it, in
// order, instead of sending it to the Lx server; getEvents and count let the app (and tests) read them.
package com.meituan.android.common.statistics.channel;

import com.meituan.android.common.statistics.Interface.IEnvironment;
import com.meituan.android.common.statistics.entity.EventInfo;
import com.meituan.android.common.statistics.entity.EventLevel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Channel {
    private final String channelName;
    private final List<EventInfo> events = new ArrayList<>();
    private final Map<String, String> environment = new HashMap<>();
    private final Map<String, Map<String, Object>> tags = new HashMap<>();
    private IEnvironment env;
    private long seq;

    public Channel(String channelName) {
        this.channelName = channelName;
    }

    public void setEnvironment(IEnvironment env) {
        this.env = env;
    }

    public String getChannelName() {
        return channelName;
    }

    public synchronized List<EventInfo> getEvents() {
        return new ArrayList<>(events);
    }

    /** Number of events of the kind (PV, MV, MC...) written so far. */
    public synchronized int count(String nm) {
        int n = 0;
        for (EventInfo e : events) {
            if (nm.equals(e.nm)) {
                n++;
            }
        }
        return n;
    }

    public synchronized boolean updateEnvironment(String key, String value) {
        if (key == null) {
            return false;
        }
        environment.put(key, value);
        return true;
    }

    /** Drops an override, so the value comes from the IEnvironment again. */
    public synchronized boolean updateEnvironment(String key) {
        return environment.remove(key) != null;
    }

    public synchronized Map<String, String> getAllEnvironment() {
        Map<String, String> all = new HashMap<>();
        IEnvironment e = env;
        if (e != null) {
            all.put("app", e.getAppName());
            all.put("ch", e.getCh());
            all.put("lch", e.getLch());
            all.put("uid", e.getUid());
            all.put("login_type", e.getLoginType());
            all.put("appid", String.valueOf(e.getAppId()));
            all.put("city_id", e.getCityId());
            all.put("subcid", e.getSubcid());
        }
        all.putAll(environment);
        return all;
    }

    public synchronized boolean updateTag(String tagName, Map<String, Object> value) {
        if (!tags.containsKey(tagName)) {
            return false;
        }
        tags.put(tagName, value == null ? new HashMap<String, Object>() : new HashMap<>(value));
        return true;
    }

    public synchronized void registerTag(String... names) {
        if (names == null) {
            return;
        }
        for (String n : Arrays.asList(names)) {
            if (!tags.containsKey(n)) {
                tags.put(n, new HashMap<String, Object>());
            }
        }
    }

    public synchronized boolean removeTag(String tagName) {
        return tags.remove(tagName) != null;
    }

    public synchronized Map<String, Object> getTag(String tagName) {
        return tags.get(tagName);
    }

    public synchronized long getSeq() {
        return seq;
    }

    private synchronized void write(String nm, String cid, String bid, Map<String, Object> lab, String pageInfoKey, EventLevel level) {
        EventInfo info = new EventInfo();
        info.nm = nm;
        info.val_cid = cid;
        info.val_bid = bid;
        info.pageInfoKey = pageInfoKey;
        info.val_lab = lab == null ? null : new HashMap<>(lab);
        if (level != null) {
            info.level = level;
        }
        writeEvent(nm, info);
    }

    public synchronized void writeEvent(String key, EventInfo eventInfo) {
        if (eventInfo == null) {
            return;
        }
        if (eventInfo.nm == null) {
            eventInfo.nm = key;
        }
        eventInfo.environment = getAllEnvironment();
        eventInfo.seq = ++seq;
        events.add(eventInfo);
    }

    public void writeEvent(String key, String message) {
        EventInfo info = new EventInfo();
        info.nm = key;
        info.message = message;
        writeEvent(key, info);
    }

    public void writeSystemCheck(String title, String key, Map<String, Object> info) {
        write("SC", title, key, info, null, null);
    }

    public void writeSystemCheck(String title, String key, Map<String, Object> info, String userId) {
        Map<String, Object> lab = info == null ? new HashMap<String, Object>() : new HashMap<>(info);
        lab.put("userid", userId);
        write("SC", title, key, lab, null, null);
    }

    public void writeAutoPageView(String pageName, Map<String, Object> info) {
        write("PV", pageName, null, info, null, null);
    }

    public void writeAutoPageView(String pageName, Map<String, Object> info, EventLevel level) {
        write("PV", pageName, null, info, null, level);
    }

    public void writeAutoPageDisappear(String pageName, Map<String, Object> info) {
        write("PD", pageName, null, info, null, null);
    }

    public void writePageView(String pageName, String cid, Map<String, Object> info) {
        write("PV", cid, null, info, pageName, null);
    }

    public void writePageDisappear(String pageName, String cid, Map<String, Object> info) {
        write("PD", cid, null, info, pageName, null);
    }

    public void writeModelView(String pageName, String bid, Map<String, Object> info, String cid) {
        write("MV", cid, bid, info, pageName, null);
    }

    public void writeModelView(String pageName, String bid, Map<String, Object> info, String cid, boolean sensitive) {
        write("MV", cid, bid, info, pageName, null);
    }

    public void writeModelView(String pageName, String bid, Map<String, Object> info, String cid, int index) {
        write("MV", cid, bid, withIndex(info, index), pageName, null);
    }

    public void writeModelEdit(String pageName, String bid, Map<String, Object> info) {
        write("ME", null, bid, info, pageName, null);
    }

    public void writeModelEdit(String pageName, String bid, Map<String, Object> info, String cid) {
        write("ME", cid, bid, info, pageName, null);
    }

    public void writeModelEdit(String pageName, String bid, Map<String, Object> info, String cid, boolean sensitive) {
        write("ME", cid, bid, info, pageName, null);
    }

    public void writeModelClick(String pageName, String bid, Map<String, Object> info) {
        write("MC", null, bid, info, pageName, null);
    }

    public void writeModelClick(String pageName, String bid, Map<String, Object> info, int index) {
        write("MC", null, bid, withIndex(info, index), pageName, null);
    }

    public void writeModelClick(String pageName, String bid, Map<String, Object> info, String cid) {
        write("MC", cid, bid, info, pageName, null);
    }

    public void writeModelClick(String pageName, String bid, Map<String, Object> info, String cid, boolean sensitive) {
        write("MC", cid, bid, info, pageName, null);
    }

    public void writeModelClick(String pageName, String bid, Map<String, Object> info, String cid, int index) {
        write("MC", cid, bid, withIndex(info, index), pageName, null);
    }

    public void writeBizOrder(String pageName, String bid, Map<String, Object> info) {
        write("BO", null, bid, info, pageName, null);
    }

    public void writeBizOrder(String pageName, String bid, Map<String, Object> info, String cid) {
        write("BO", cid, bid, info, pageName, null);
    }

    public void writeBizOrder(String pageName, String bid, Map<String, Object> info, String cid, boolean sensitive) {
        write("BO", cid, bid, info, pageName, null);
    }

    public void writeBizPay(String pageName, String bid, Map<String, Object> info) {
        write("BP", null, bid, info, pageName, null);
    }

    public void writeBizPay(String pageName, String bid, Map<String, Object> info, String cid) {
        write("BP", cid, bid, info, pageName, null);
    }

    public void writeBizPay(String pageName, String bid, Map<String, Object> info, String cid, boolean sensitive) {
        write("BP", cid, bid, info, pageName, null);
    }

    public void writeShow(String pageName, String bid, Map<String, Object> info, String cid, String status) {
        Map<String, Object> lab = info == null ? new HashMap<String, Object>() : new HashMap<>(info);
        lab.put("status", status);
        write("SHOW", cid, bid, lab, pageName, null);
    }

    private static Map<String, Object> withIndex(Map<String, Object> info, int index) {
        Map<String, Object> lab = info == null ? new HashMap<String, Object>() : new HashMap<>(info);
        lab.put("index", index);
        return lab;
    }
}
