// Stand-in for the IM UI SDK (outside code): its set-up (app id, channel, version, server environment), the chat
// page theme per channel, the push token it hands the IM server, and the display info (name, subtitle) of chats and
// users. The info server's part is putUIInfo(); a lookup answers what it holds, or null.
package com.sankuai.xm.ui;

import android.content.Context;

import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.network.setting.EnvType;
import com.sankuai.xm.ui.entity.UIInfo;

import java.util.HashMap;
import java.util.Map;

public class IMUIManager {
    private static final IMUIManager INSTANCE = new IMUIManager();

    private final Map<String, UIInfo> infos = new HashMap<>();
    private final Map<Short, Integer> themes = new HashMap<>();
    private volatile Context context;
    private volatile short appId;
    private volatile short channel;
    private volatile String version;
    private volatile EnvType envType;
    private volatile String pushToken;

    public static IMUIManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, short appId, short channel, String version, EnvType envType) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.channel = channel;
        this.version = version;
        this.envType = envType;
    }

    public boolean isInitialized() {
        return context != null;
    }

    public short getAppId() {
        return appId;
    }

    public short getChannel() {
        return channel;
    }

    public EnvType getEnvType() {
        return envType;
    }

    public synchronized void setTheme(short channel, int styleRes) {
        themes.put(channel, styleRes);
    }

    public synchronized int getTheme(short channel) {
        Integer style = themes.get(channel);
        return style == null ? 0 : style;
    }

    public void setPushToken(String token) {
        pushToken = token;
    }

    public String getPushToken() {
        return pushToken;
    }

    /** The info server holds this display info for a chat or user id of a category in a channel. */
    public synchronized void putUIInfo(short channel, long id, int category, UIInfo info) {
        infos.put(channel + "_" + category + "_" + id, info);
    }

    public void queryUIInfo(short channel, long id, int category, IMClient.Callback<UIInfo> callback) {
        UIInfo info;
        synchronized (this) {
            info = infos.get(channel + "_" + category + "_" + id);
        }
        callback.onResult(info);
    }
}
