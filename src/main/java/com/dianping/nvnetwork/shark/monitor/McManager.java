/*
 * A singleton whose synchronized methods guard a SampleHistory: each reading is stored as a
 * ThroughputSample. The read returns the history's weighted average for the current time, weighted
 * by the current network-quality score.
 */
package com.dianping.nvnetwork.shark.monitor;

/**
 * Keeps the measured downstream throughput per network type (see SampleHistory).
 */
class McManager {
    private static final McManager INSTANCE = new McManager();
    private final SampleHistory history = new SampleHistory();

    static McManager getInstance() {
        return INSTANCE;
    }

    synchronized void addDownstreamKbps(double kbps) {
        history.addSample(new ThroughputSample(kbps));
    }

    synchronized double getDownstreamKbps() {
        return history.weightedAverage(System.currentTimeMillis(), NetQualityScoreCalculator.calculateScore());
    }
}
