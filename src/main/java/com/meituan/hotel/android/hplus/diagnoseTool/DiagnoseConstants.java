/*
 * Holds one URL string constant for an audits page; the private constructor blocks creating
 * instances.
 */
package com.meituan.hotel.android.hplus.diagnoseTool;

/**
 * HPlus诊断工具常量
 */
public final class DiagnoseConstants {

  private DiagnoseConstants() { }

  public static final String AUDITS_URL = "sampleapp://www.sample.example/audits";

}
