/*
 * Plain record of main-looper statistics: a count, a time, a key, a start time and a section
 * number, all printed by toString.
 */
package com.meituan.android.aurora;

import android.support.annotation.Keep;

@Keep
class AuroraMainLooperRecord {
    public int count;
    public long time = 0;
    public String key;
    public long startTime = 0;
    public int section;

    @Override
    public String toString() {
        return "Count = " + count + " Time = " + time + " Key = " + key + " StartTime = " + startTime + " Section = " + section;
    }
}
