// Stand-in for the Yoda risk-verification SDK (sign-in/risk service, not rebuilt): reports page errors (kept in memory).
package com.meituan.android.yoda.model.report;

import java.util.ArrayList;
import java.util.List;

public class ErrorReporter {
    private static final ErrorReporter INSTANCE = new ErrorReporter();
    private final List<String> reports = new ArrayList<>();

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void report(String message, Object page, String detail) {
        reports.add(message + ": " + detail);
    }
}
