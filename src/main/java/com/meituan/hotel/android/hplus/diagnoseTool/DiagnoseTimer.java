/*
 * A timing recorder that is lazily created as a single shared instance. Its synchronized methods
 * have empty bodies, so they record nothing.
 */
package com.meituan.hotel.android.hplus.diagnoseTool;

import android.app.Activity;

/**
 * 耗时记录类
 */

public class DiagnoseTimer extends DiagnoseTool {

  private static DiagnoseTimer instance;


  /**
   * The synchronized check means concurrent first calls get the same instance.
   */
  public static synchronized DiagnoseTimer getInstance() {
    if (instance == null) {
      instance = new DiagnoseTimer();
    }
    return instance;
  }

  public DiagnoseTimer() {
    super();
  }

  public synchronized void logEvent(String event) {

  }

  @Override
  public synchronized void reset() {

  }

  public synchronized void recordActivityTime(final Activity activity, final long ts) {

  }

  public synchronized void markStage(String stage) {

  }

  public synchronized void markFinish(String stage) {

  }


}
