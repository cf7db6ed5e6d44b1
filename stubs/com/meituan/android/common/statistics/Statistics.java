// Stand-in for the Lx statistics SDK (outside code): channels by name, the default channel, and the
// per-page switches of automatic page views. Events stay in the channels (see Channel).
package com.meituan.android.common.statistics;

import android.content.Context;

import com.meituan.android.common.statistics.Interface.IEnvironment;
import com.meituan.android.common.statistics.channel.Channel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Statistics {
    private static final Map<String, Channel> channels = new HashMap<>();
    private static final Set<String> noAutoPv = new HashSet<>();
    private static final Map<String, String> pageNames = new HashMap<>();
    private static String defaultChannelName = "default";
    private static IEnvironment environment;
    private static Context appContext;

    public static synchronized void setDefaultChannelName(String name) {
        if (name != null && !name.isEmpty()) {
            defaultChannelName = name;
        }
    }

    public static synchronized void initStatistics(Context context, IEnvironment env) {
        appContext = context == null ? null : context.getApplicationContext();
        environment = env;
        for (Channel c : channels.values()) {
            c.setEnvironment(env);
        }
    }

    public static synchronized void initStatistics(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    public static synchronized boolean isInitialized() {
        return appContext != null;
    }

    public static synchronized Channel getChannel() {
        return getChannel(defaultChannelName);
    }

    public static synchronized Channel getChannel(String name) {
        String key = name == null ? defaultChannelName : name;
        Channel c = channels.get(key);
        if (c == null) {
            c = new Channel(key);
            c.setEnvironment(environment);
            channels.put(key, c);
        }
        return c;
    }

    /** Names the page of the key in automatic page events. */
    public static synchronized void resetPageName(String pageInfoKey, String pageName) {
        pageNames.put(pageInfoKey, pageName);
    }

    public static synchronized String getPageName(String pageInfoKey) {
        return pageNames.get(pageInfoKey);
    }

    public static synchronized void disableAutoPV(String pageInfoKey) {
        noAutoPv.add(pageInfoKey);
    }

    public static synchronized void disableAutoPVPD(String pageInfoKey) {
        noAutoPv.add(pageInfoKey);
    }

    public static synchronized void disablePageIdentify(String pageInfoKey) {
        noAutoPv.add(pageInfoKey);
    }

    public static synchronized boolean isAutoPVEnabled(String pageInfoKey) {
        return !noAutoPv.contains(pageInfoKey);
    }
}
