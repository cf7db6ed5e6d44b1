package com.meituan.hotel.android.hplus.diagnoseTool;

/**
 * A diagnose log of the trimmed (no-op) flavour: its items carry nothing.
 */
public class DiagnoseLog {
    public static class LogItem {
    }
}
