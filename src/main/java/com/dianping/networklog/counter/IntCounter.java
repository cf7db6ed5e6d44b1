package com.dianping.networklog.counter;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

/**
 * This is a convenient class. Use it to contain counter. Counters may come and go during different period, so
 * it use HashMap as container. It does not handle compress automatically when the number of counters exceeds a
 * specific number. It just does simple counter. The logical is that: Every time user call add method, we will
 * find out if the counter already exists, if so , we will add {addThis} to the counter. At the end, we will get a
 * summary according to that.
 */
class IntCounter {

    /**
     * Key is the counter index; value is its running total.
     */
    private final Map<Integer, Integer> counts;

    @SuppressLint("UseSparseArrays")
    public IntCounter() {
        counts = new HashMap<Integer, Integer>();
    }

    /**
     * get counts for processing
     *
     * @return map of this object
     */
    public Map<Integer, Integer> getCounts() {
        // Returns the live map, not a copy, so changes by the caller alter this counter.
        return counts;
    }

    /**
     * Add specific count value to counter. If {key} does not exists, it will be set into map with default value 0
     *
     * @param key index of counter
     * @param addThis how much we want to add
     */
    public void add(Integer key, int addThis) {
        // A missing key starts at 0. For example, add(5, 2) then add(5, 3) leaves key 5 at 5.
        // Totals wrap on int overflow.
        int now = 0;
        if (counts.containsKey(key))
            now = counts.get(key);
        now += addThis;
        counts.put(key, now);
    }

    /**
     * Merge other into counts
     *
     * @param other another map
     */
    public void merge(Map<Integer, Integer> other) {
        // A null map is ignored. For keys in both maps, other's value replaces the total; the
        // values are not summed.
        if (null != other) {
            counts.putAll(other);
        }
    }
}
