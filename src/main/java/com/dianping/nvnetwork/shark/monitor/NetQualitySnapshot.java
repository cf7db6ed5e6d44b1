/*
 * A mutable record of one network quality measurement: a code set at construction, a lookup key, a
 * timestamp, and latency, jitter and loss rate. These are public fields that callers set directly,
 * and the getters read them back.
 */
package com.dianping.nvnetwork.shark.monitor;

class NetQualitySnapshot {

    public int code;
    public int key;
    public long timestamp;
    public double latency;
    public double jitter;
    public double lossRate;

    /**
     * The reason values are distinct powers of two, so they can be combined with bitwise OR.
     */
    static final int REASON_NONE = 0;
    static final int REASON_TIMEOUT = 1;
    static final int REASON_UNCONNECTED = 2;
    static final int REASON_NETWORK_ERROR = 4;
    static final int REASON_OFFLINE = 8;

    NetQualitySnapshot(int code) {
        this.code = code;
    }

    public double getLatency() {
        return latency;
    }

    public double getJitter() {
        return jitter;
    }

    public double getLossRate() {
        return lossRate;
    }

    public int getCode() {
        return code;
    }
}
