package com.meituan.mtshadow;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the risk-environment SDK's native bridge (native code, not rebuilt): there is no native
 * collector, so the report bodies it would build (main1 4, 5, 7) are empty and a view's state and flags
 * (main3 17, 18) are 0. What the Java side hands to it (server replies 6 and 9, load failures 11, input
 * events 16) is kept, so it can be read.
 */
public final class NBridge {
    private static final List<Object[]> CALLS = new ArrayList<>();

    private NBridge() {
    }

    public static synchronized String main1(int op, Object[] args) {
        CALLS.add(new Object[]{op, args});
        return op == 4 || op == 5 || op == 7 ? "" : null;
    }

    public static synchronized Object[] main3(int op, Object[] args) {
        CALLS.add(new Object[]{op, args});
        return op == 17 || op == 18 ? new Object[]{0} : null;
    }

    /** The calls so far: {op, args}. */
    public static synchronized List<Object[]> calls() {
        return new ArrayList<>(CALLS);
    }
}
