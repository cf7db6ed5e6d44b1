package com.meituan.retrofit2.androidadapter;

public final class AdapterUtils {

  /**
   * The private constructor stops instances from being made.
   */
  private AdapterUtils() {

  }
}
