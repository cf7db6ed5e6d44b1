/*
 * Keeps sliding windows of recent latency, jitter and loss samples and turns them into GOOD or BAD
 * notifications for one listener. Each add call hands its sample to the shared single-thread
 * monitor executor, so queue updates and evaluations run one at a time on that thread. A bitmask
 * records which sample types have arrived since the last evaluation. Averages are compared with
 * the thresholds only after latency, jitter and loss have all arrived and monitoring is enabled.
 * Timeouts are never queued, so the timeout window stays empty and its average is 0.
 */
package com.dianping.nvnetwork.shark.monitor;

import java.util.concurrent.LinkedBlockingDeque;

public class DataSource {

    /**
     * Latency, jitter and timeout windows hold the last 4 samples; the loss window holds 8.
     */
    private static final int DEFAULT_WINDOW_SIZE = 4;

    private LinkedBlockingLimitQueue latencyQueue = new LinkedBlockingLimitQueue(DEFAULT_WINDOW_SIZE);
    private LinkedBlockingLimitQueue jitterQueue = new LinkedBlockingLimitQueue(DEFAULT_WINDOW_SIZE);
    private LinkedBlockingLimitQueue lossQueue = new LinkedBlockingLimitQueue(8);
    private LinkedBlockingLimitQueue timeoutQueue = new LinkedBlockingLimitQueue(DEFAULT_WINDOW_SIZE);

    private NetMonitorListener listener;
    private double latencyThreshold;
    private double jitterThreshold;
    private double lossThreshold;

    /**
     * Bitmask of SampleType bits received since the last full evaluation; it is reset to 0 when an
     * evaluation runs.
     */
    private int pendingTypes;

    public DataSource(double latencyThreshold, double jitterThreshold, double lossThreshold, NetMonitorListener listener) {
        this.latencyThreshold = latencyThreshold;
        this.jitterThreshold = jitterThreshold;
        this.lossThreshold = lossThreshold;
        this.listener = listener;
    }

    public void addLatency(double latency) {
        enqueueSample(SampleType.LATENCY, latency);
    }

    public void addJitter(double jitter) {
        enqueueSample(SampleType.JITTER, jitter);
    }

    public void addLoss(double loss) {
        enqueueSample(SampleType.PACKET_LOSS, loss);
    }

    public void ignoreTimeout(double timeout) {
    }

    private void enqueueSample(final int type, final double value) {
        NetMonitorExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case SampleType.LATENCY:
                        latencyQueue.offer(value);
                        break;
                    case SampleType.JITTER:
                        jitterQueue.offer(value);
                        break;
                    case SampleType.PACKET_LOSS:
                        lossQueue.offer(value);
                        break;
                    case SampleType.TIMEOUT:
                        timeoutQueue.offer(value);
                        break;
                    default:
                        break;
                }
                // The bit is set even while monitoring is disabled, so once monitoring is enabled
                // the next sample can trigger an evaluation straight away.
                pendingTypes = pendingTypes | type;
                if (MonitorConfig.getInstance().isEnabled()) {
                    evaluateStatus();
                }
            }
        });
    }

    private void evaluateStatus() {
        // Example: after latency and loss the mask is 1|4 = 5, which differs from 7, so nothing
        // happens; a jitter sample makes it 7 and evaluation proceeds.
        if ((pendingTypes & (SampleType.LATENCY | SampleType.JITTER | SampleType.PACKET_LOSS)) != (SampleType.LATENCY | SampleType.JITTER | SampleType.PACKET_LOSS)) {
            return;
        }
        pendingTypes = 0;
        int badCount = 0;
        if (latencyQueue.getAverageValue() > latencyThreshold) {
            badCount++;
        }

        if (jitterQueue.getAverageValue() > jitterThreshold) {
            badCount++;
        }

        if (lossQueue.getAverageValue() > lossThreshold) {
            badCount++;
        }

        // Two of three averages over their thresholds mean BAD, for example high latency and high
        // loss with normal jitter. The listener is called on every evaluation, even when the
        // status is unchanged.
        if (badCount >= 2) {
            listener.onStatusChanged(NetMonitorStatus.BAD);
        } else {
            listener.onStatusChanged(NetMonitorStatus.GOOD);
        }
    }

    /**
     * The average getters return 0 while the matching window is empty.
     */
    public double getLatencyAverage() {
        return latencyQueue.getAverageValue();
    }

    public double getJitterAverage() {
        return jitterQueue.getAverageValue();
    }

    public double getLossAverage() {
        return lossQueue.getAverageValue();
    }

    @Deprecated
    public double getTimeoutAverage() {
        return timeoutQueue.getAverageValue();
    }

    /**
     * A bounded deque that keeps a running total so the average needs no iteration. Example: with
     * limit 4 holding 1, 2, 3 and 4, the total is 10; offering 5 evicts 1, so the total becomes 14
     * and the average 3.5.
     */
    static class LinkedBlockingLimitQueue extends LinkedBlockingDeque<Double> {
        private final int limit;
        private double total;

        public LinkedBlockingLimitQueue(int limit) {
            this.limit = limit;
        }

        @Override
        public boolean offer(Double object) {
            // The oldest sample is evicted and subtracted before the new one is inserted, so the
            // size never exceeds the limit.
            if (size() == limit) {
                total -= poll();
            }
            if (super.offer(object)) {
                total += object;
                return true;
            } else {
                return false;
            }
        }

        public double getAverageValue() {
            int size = size();
            if (size > 0) {
                return total / size;
            } else {
                return 0;
            }
        }
    }

    /**
     * The values are distinct powers of two, so they combine without overlap in the pendingTypes
     * mask.
     */
    interface SampleType {
        int LATENCY = 1;
        int JITTER = 2;
        int PACKET_LOSS = 4;
        int TIMEOUT = 8;
    }
}
