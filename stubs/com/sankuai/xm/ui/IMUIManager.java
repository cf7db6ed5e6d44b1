// Stand-in for the IM UI SDK (outside code): its set-up (app id, channel, version, server environment), the chat
// page theme per channel, the push token it hands the IM server, and the display info (name, subtitle) of chats and
// users. The info server's part is putUIInfo(); a lookup answers what it holds, or null. openSession() shows a
// chat page (the SDK's SessionActivity) with the provider's fragment.
package com.sankuai.xm.ui;

import android.content.Context;
import android.content.Intent;

import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.session.SessionId;
import com.sankuai.xm.imui.session.SessionActivity;
import com.sankuai.xm.imui.session.SessionProvider;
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
    private volatile SessionId openingSession;
    private volatile SessionProvider openingProvider;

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

    /** Opens the chat page of the session, made by the provider. */
    public void openSession(Context context, SessionId sessionId, SessionProvider provider) {
        openingSession = sessionId;
        openingProvider = provider;
        Intent intent = new Intent(context, SessionActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public SessionId getOpeningSession() {
        return openingSession;
    }

    public SessionProvider getOpeningProvider() {
        return openingProvider;
    }
}
