package com.meituan.android.mrn.router;

import java.util.HashMap;
import java.util.Map;

/**
 * One MRN page that was opened: its bundle entry and component, and the page URL.
 */
public class AccessLogEntry {
    public final String entry;
    public final String component;
    public final String url;
    public final long time;

    public AccessLogEntry(String entry, String component, String url) {
        this.entry = entry;
        this.component = component;
        this.url = url;
        this.time = System.currentTimeMillis();
    }

    public Map<String, Object> getInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("entry", entry);
        info.put("component", component);
        info.put("url", url);
        info.put("time", time);
        return info;
    }
}
