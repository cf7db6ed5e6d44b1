/*
 * A logger whose whole shown interface is kept but has no effect. Every void method does nothing,
 * and every method that returns a value gives a fixed one: null, an empty string or false. Callers
 * can keep calling these methods, but must not expect data back.
 */
package com.meituan.hotel.android.hplus.diagnoseTool;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 诊断日志工具
 */
public class DiagnoseLogger extends DiagnoseTool {

  /**
   * This is created lazily by getInstance. The constructor is public, though, so other instances
   * can still exist.
   */
  private static DiagnoseLogger instance;


  /**
   * This returns false on every call.
   */
  public static boolean isEnabled() { return false; }
  /**
   * The synchronized lazy check means concurrent first calls share one instance.
   */
  public static synchronized DiagnoseLogger getInstance() {
    if (instance == null) {
      instance = new DiagnoseLogger();
    }
    return instance;
  }

  public DiagnoseLogger() {
    super();
  }

  /**
   * This returns null, so callers must handle a missing item.
   */
  protected DiagnoseLog.LogItem createLogItem(String type, double value) {
    return null;
  }

  /**
   * This returns null and does not read the context.
   */
  public String getContextInfo(Context context) {
    return null;
  }

  @Override
  public void recordActivity(Activity activity, String label) {

  }

  /**
   * The info getters and builders return an empty string whatever their input.
   */
  public String getActivityInfo(Activity activity) { return ""; }

  @Deprecated
  public void bindView(View view, int level) {
  }

  public String extractField(JSONObject root, String key) { return ""; }


  public void logObject(Object obj, String tag) {

  }

  public void logObjectIds(Object obj, ArrayList<Integer> ids) {

  }

  public void logMetric(String description, double metric, double ratio) {

  }

  public void logMetricWithTag(String description, double metric, double ratio, String tag) {

  }

  public void logMetricFlag(String description, double metric, boolean flag) {

  }

  public void logMetricFlagWithCode(String description, double metric, boolean flag, int code) {

  }

  public void logRange(String description, String key, double min, double max) {

  }

  public void logRangeWithTag(String description, String key, double min, double max, String tag) {

  }

  public void logRangeFlag(String description, String key, double min, double max, boolean flag) {

  }

  public void logFlag(String key, boolean flag) {

  }

  public String buildJson(JSONObject jsonObject, String key) { return ""; }

  public void logValue(String key, double value) {

  }

  public void logValueRange(String key, double value, double range, String ext) {

  }

  public void logBooleanValue(String info, boolean flag) {

  }

  public void markEvent(String event) {

  }

  public void markStage(String stage) {

  }

  /**
   * This static method does nothing, and the cached instance is not cleared.
   */
  public static void release() {

  }

  public void setInterval(long interval) {

  }

  public void setLogLevel(int level) {

  }

  public void setTimeout(long timeout) {

  }

}
