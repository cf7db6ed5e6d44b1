// Stand-in for the Cat/Raptor monitor SDK's PV service (outside code). There is no monitor server: every
// PV is kept in memory with the app id and union id it was sent under, and can be read and counted.
package com.dianping.monitor.impl;

import android.content.Context;

import com.dianping.monitor.i;

import java.util.ArrayList;
import java.util.List;

public class a_2 implements i {
    public static boolean DEBUG;

    /** One PV as the SDK would send it. */
    public static final class Pv {
        public final int appId;
        public final String unionId;
        public final String command;
        public final int code;
        public final int responseTime;
        public final String extra;

        Pv(int appId, String unionId, String command, int code, int responseTime, String extra) {
            this.appId = appId;
            this.unionId = unionId;
            this.command = command;
            this.code = code;
            this.responseTime = responseTime;
            this.extra = extra;
        }
    }

    private static final List<Pv> sent = new ArrayList<>();
    protected final Context context;
    private final int appId;

    public a_2(Context context, int appId) {
        this.context = context;
        this.appId = appId;
    }

    /** The union id sent with each PV; subclasses give the app's. */
    protected String getUnionid() {
        return "";
    }

    /** The command a URL is reported under; subclasses may shorten it. */
    public String getCommand(String url) {
        return url;
    }

    @Override
    public void pv4(long timestamp, String command, int network, int tunnel, int code, int requestBytes,
            int responseBytes, int responseTime, String ip, String extra, int sampleRate) {
        pv4(timestamp, command, network, tunnel, code, requestBytes, responseBytes, responseTime, ip, extra);
    }

    public void pv(long timestamp, String command, int network, int tunnel, int code, int requestBytes,
            int responseBytes, int responseTime) {
        pv4(timestamp, command, network, tunnel, code, requestBytes, responseBytes, responseTime, null, null);
    }

    public void pv4(long timestamp, String command, int network, int tunnel, int code, int requestBytes,
            int responseBytes, int responseTime, String ip, String extra) {
        Pv pv = new Pv(appId, getUnionid(), command, code, responseTime, extra);
        synchronized (sent) {
            sent.add(pv);
        }
    }

    public static List<Pv> sent() {
        synchronized (sent) {
            return new ArrayList<>(sent);
        }
    }
}
