// Stand-in for the MRN container's engine pool (host, not rebuilt; no JS engine runs, so there is no engine to
// drop): clearAll() only counts the clears.
package com.meituan.android.mrn.engine;

public class MRNEngineManager {
    private static int sClears;

    public static void clearAll() {
        sClears++;
    }

    /** How often the engines were cleared. */
    public static int getClearCount() {
        return sClears;
    }
}
