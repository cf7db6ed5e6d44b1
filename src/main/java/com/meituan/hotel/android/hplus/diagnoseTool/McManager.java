package com.meituan.hotel.android.hplus.diagnoseTool;

/**
 * Supplies diagnose info to DiagnoseTracker; the trimmed flavour asks it for nothing.
 */
public interface McManager {
}
