// Stand-in for the push SDK (outside code). There is no push server: connect() gives the device a token
// made from the app's password and device id, and tells the app through the SDK's broadcasts
// (RECEIVE_STATUS, RECEIVE_TOKEN, with the app's package); deliver() plays the push server by handing
// a pass-through message to the app the same way.
package com.dianping.base.push.pushservice;

import android.content.Context;
import android.content.Intent;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class PushManager {
    public static final String ACTION_STATUS = "com.dianping.dpmtpush.RECEIVE_STATUS";
    public static final String ACTION_TOKEN = "com.dianping.dpmtpush.RECEIVE_TOKEN";
    public static final String ACTION_MESSAGE = "com.dianping.dpmtpush.RECEIVE_PASS_THROUGH_MESSAGE";

    private static final List<PushChannel> channels = new ArrayList<>();
    private static PushOptions options;
    private static String password;
    private static String token = "";
    private static boolean oreoMode;
    private static boolean autoConnect;
    private static boolean debug;
    private static boolean inBackground;
    private static int connects;

    public static synchronized void setOreoMode(boolean on) {
        oreoMode = on;
    }

    public static synchronized void registerChannel(PushChannel channel) {
        channels.add(channel);
    }

    public static synchronized void init(Context context, PushOptions pushOptions, String pass) {
        options = pushOptions;
        password = pass;
    }

    public static synchronized void setAutoConnect(boolean on) {
        autoConnect = on;
    }

    public static synchronized void setDebug(Context context, boolean on) {
        debug = on;
    }

    public static synchronized void setAppInBackground(boolean background) {
        inBackground = background;
    }

    /** Connects: status 1 (connecting), then the token and status 2 (connected); 3 without init. */
    public static void connect(Context context) {
        String newToken;
        synchronized (PushManager.class) {
            connects++;
            if (options == null) {
                newToken = null;
            } else {
                newToken = digest(password + "|" + options.getDeviceId() + "|" + options.getAppName());
                token = newToken;
            }
        }
        broadcast(context, new Intent(ACTION_STATUS).putExtra("status", 1));
        if (newToken == null) {
            broadcast(context, new Intent(ACTION_STATUS).putExtra("status", 3));
            return;
        }
        broadcast(context, new Intent(ACTION_TOKEN).putExtra("token", newToken));
        broadcast(context, new Intent(ACTION_STATUS).putExtra("status", 2));
    }

    /** The token of this device; "" before the first connect. */
    public static synchronized String getToken(Context context) {
        return token;
    }

    /** Plays the push server: a pass-through message for this app. */
    public static void deliver(Context context, String message) {
        broadcast(context, new Intent(ACTION_MESSAGE).putExtra("message", message));
    }

    public static synchronized List<PushChannel> channels() {
        return new ArrayList<>(channels);
    }

    public static synchronized PushOptions options() {
        return options;
    }

    public static synchronized boolean isInBackground() {
        return inBackground;
    }

    public static synchronized int connectCount() {
        return connects;
    }

    private static void broadcast(Context context, Intent intent) {
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }

    private static String digest(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
