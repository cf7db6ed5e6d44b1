/*
 * Keeps recent throughput samples grouped by their network type value and blends them into a
 * recency-weighted average. addSample puts each sample at the head of its type's list, so each
 * list runs newest to oldest. Once a list holds 16 samples, adding evicts its oldest one. count is
 * the total across all lists, and clear empties every list and zeroes it.
 */
package com.dianping.nvnetwork.shark.monitor;

import android.util.SparseArray;

import java.util.Iterator;
import java.util.LinkedList;

class SampleHistory {
    private static final int MAX_SAMPLES_PER_TYPE = 16;
    private static final int MAX_AGE_SECONDS = 5;
    private SparseArray<LinkedList<ThroughputSample>> samplesByType = new SparseArray(8);
    private int count;

    SampleHistory() {
    }

    public void addSample(ThroughputSample sample) {
        LinkedList samples = (LinkedList)this.samplesByType.get(sample.getNetworkType());
        if(samples == null) {
            samples = new LinkedList();
            this.samplesByType.put(sample.getNetworkType(), samples);
        }

        // The cap is per network type, so count can exceed 16 when several types hold samples.
        if(samples.size() >= MAX_SAMPLES_PER_TYPE) {
            samples.removeLast();
            --this.count;
        }

        samples.addFirst(sample);
        ++this.count;
    }

    // Averages the newest samples, halving a sample's weight for each second of age.
    public double weightedAverage(long now, int networkType) {
        LinkedList samples = (LinkedList)this.samplesByType.get(networkType);
        if(samples != null && !samples.isEmpty()) {
            double weightedSum = 0.0D;
            double weightSum = 0.0D;

            Iterator item = samples.iterator();

            while(item.hasNext()) {
                ThroughputSample sample = (ThroughputSample) item.next();
                // Integer division truncates, so a sample 1999 ms old has age 1 and weight 0.5.
                int ageSeconds = (int)((now - sample.getTime()) / 1000L);
                // Lists run newest first, so the first sample older than 5 s, or stamped after
                // now, ends the scan. Values 100 at age 0 and 40 at age 1 give (100 + 40*0.5) /
                // 1.5 = 80.
                if(ageSeconds > MAX_AGE_SECONDS || ageSeconds < 0) {
                    break;
                }

                double weight = 1.0D / Math.pow(2.0D, (double)ageSeconds);
                weightSum += weight;
                weightedSum += sample.getValue() * weight;
            }

            // weightSum is zero only when the newest sample was already out of range, which yields
            // 0 like an empty list.
            return weightSum != 0.0D ? weightedSum / weightSum : 0.0D;
        } else {
            return 0.0D;
        }
    }

    public void clear() {
        this.samplesByType.clear();
        this.count = 0;
    }

    public int getCount() {
        return this.count;
    }
}
