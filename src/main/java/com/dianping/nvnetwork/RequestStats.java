package com.dianping.nvnetwork;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Per-request statistics of the tunnels, by request id (the last 200 requests), and the times the
 * network became available and the tunnel active.
 */
public class RequestStats {
    private static final int MAX = 200;
    private static final Map<String, RequestStat> STATS = new LinkedHashMap<String, RequestStat>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, RequestStat> eldest) {
            return size() > MAX;
        }
    };
    private static volatile long networkAvailableTime = -1;
    private static volatile long activeSince = -1;

    public static RequestStat get(String id) {
        synchronized (STATS) {
            RequestStat s = STATS.get(id);
            if (s == null) {
                s = new RequestStat(id);
                STATS.put(id, s);
            }
            return s;
        }
    }

    public static void setNetworkAvailableTime(long nanoTime) {
        networkAvailableTime = nanoTime;
    }

    public static long getNetworkAvailableTime() {
        return networkAvailableTime;
    }

    public static void setActiveSince(long nanoTime) {
        activeSince = nanoTime;
    }

    public static long getActiveSince() {
        return activeSince;
    }

    public static class RequestStat {
        public final String id;
        private long startNanoTime;
        private boolean opened;
        private boolean connected;
        private boolean bound;
        private int state;
        private String host;
        private String ip;
        private int code;
        private boolean error;
        private boolean retried;
        private int retryCount;
        private long cost;
        private long startTime;
        private long endTime;
        private long sendStart;
        private long sendEnd;
        private long sentBytes;
        private int packets;
        private long receivedBytes;
        private long requestSize;
        private long responseSize;
        private long timeout;
        private int enable0Rtt;
        private int zeroRttStatus;
        private int tunnelElapsed;
        private int waitedForConnection;
        private long recordedStart;
        private int recordedStartCode;
        private long recordedSend;

        RequestStat(String id) {
            this.id = id;
        }

        public void start() {
            startNanoTime = System.nanoTime();
        }

        public long getStartNanoTime() {
            return startNanoTime;
        }

        public void markOpened() {
            opened = true;
        }

        public void markConnected() {
            connected = true;
        }

        public void markBound() {
            bound = true;
        }

        public void markSendStart() {
            sendStart = System.currentTimeMillis();
        }

        public void onStart() {
            state = 1;
        }

        public void onStop() {
            state = 2;
        }

        public void onError() {
            state = 3;
            error = true;
        }

        public RequestStat setCode(int code) {
            this.code = code;
            return this;
        }

        public RequestStat setError(boolean error) {
            this.error = error;
            return this;
        }

        public RequestStat setRetried(boolean retried) {
            this.retried = retried;
            return this;
        }

        public RequestStat setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public void setCost(long cost) {
            this.cost = cost;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setSendStart(long sendStart) {
            this.sendStart = sendStart;
        }

        public void setSendEnd(long sendEnd) {
            this.sendEnd = sendEnd;
        }

        public void addData(long bytes, int packets) {
            this.sentBytes += bytes;
            this.packets += packets;
        }

        public void addReceived(long bytes) {
            this.receivedBytes += bytes;
        }

        public void setRequestSize(long requestSize) {
            this.requestSize = requestSize;
        }

        public void setResponseSize(long responseSize) {
            this.responseSize = responseSize;
        }

        public void recordTimeout(long timeout) {
            this.timeout = timeout;
        }

        public void recordStart(long time, int code) {
            this.recordedStart = time;
            this.recordedStartCode = code;
        }

        public void recordSend(long time) {
            this.recordedSend = time;
        }

        public void setEnable0Rtt(int enable0Rtt) {
            this.enable0Rtt = enable0Rtt;
        }

        public void set0RttStatus(int status) {
            this.zeroRttStatus = status;
        }

        public int get0RttStatus() {
            return zeroRttStatus;
        }

        public void setTunnelElapsed(int tunnelElapsed) {
            this.tunnelElapsed = tunnelElapsed;
        }

        public void setWaitedForConnection(int waited) {
            this.waitedForConnection = waited;
        }

        public int getCode() {
            return code;
        }

        public int getState() {
            return state;
        }

        public String getHost() {
            return host;
        }

        public long getSentBytes() {
            return sentBytes;
        }

        public long getReceivedBytes() {
            return receivedBytes;
        }

        /** One line for the monitor: id, host, code, cost and bytes out/in. */
        public String getSummary() {
            return id + " " + host + " " + code + " " + cost + "ms " + sentBytes + "/" + receivedBytes;
        }
    }
}
