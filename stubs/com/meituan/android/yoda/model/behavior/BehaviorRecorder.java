// Stand-in for the Yoda risk-verification SDK (sign-in/risk service, not rebuilt): records what the user did on a verification page.
package com.meituan.android.yoda.model.behavior;

import java.util.ArrayList;
import java.util.List;

public class BehaviorRecorder {
    private static final List<Object[]> RECORDS = new ArrayList<>();

    public static synchronized void record(Object target, Object... details) {
        RECORDS.add(new Object[]{target, details});
    }

    public static synchronized int count() {
        return RECORDS.size();
    }
}
