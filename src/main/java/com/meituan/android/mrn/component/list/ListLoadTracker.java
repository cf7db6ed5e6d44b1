/*
 * Keeps two flags: attach sets attached only before loading, markLoaded sets loaded only after
 * attach, and neither flag is ever reset.
 */
package com.meituan.android.mrn.component.list;

import android.content.Context;

public class ListLoadTracker {

  /**
   * 是否被布局
   */
  boolean attached = false;
  /**
   * 是否被加载
   */
  boolean loaded = false;

  public void attach(Context context) {
    if (!attached && !loaded) {
      attached = true;
    }
  }

  public void markLoaded() {
    if (attached) {
      loaded = true;
    }
  }
}
