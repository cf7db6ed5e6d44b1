/*
 * Holds one throughput value together with the time it was created and the integer that
 * NetQualityScoreCalculator.calculateScore returned then, which SampleHistory uses as its grouping
 * key.
 */
package com.dianping.nvnetwork.shark.monitor;

import com.dianping.nvnetwork.shark.SharkTimeUtil;

class ThroughputSample {
    private double value;
    private long time;
    private int networkType;

    /**
     * Time and network type are captured at construction; setTime can later override the
     * timestamp.
     */
    public ThroughputSample(double value) {
        this.value = value;
        this.time = SharkTimeUtil.currentTimeMillis();
        networkType = NetQualityScoreCalculator.calculateScore();
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public double getValue() {
        return this.value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public int getNetworkType() {
        return networkType;
    }
}
