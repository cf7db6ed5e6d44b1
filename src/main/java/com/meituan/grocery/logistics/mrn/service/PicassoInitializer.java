/*
 * Wraps the given ResultCallback in a PicassoMonitorAdapter and passes it to Picasso.a, reporting
 * true without checking any outcome.
 */
package com.meituan.grocery.logistics.mrn.service;

import com.meituan.grocery.logistics.jservice.monitor.IPicassoInitializer;
import com.meituan.grocery.logistics.jservice.monitor.ResultCallback;
import com.squareup.picasso.Picasso;

public class PicassoInitializer implements IPicassoInitializer {

  @Override
  public boolean initialize(ResultCallback resultCallback) {
    Picasso.a(new PicassoMonitorAdapter(resultCallback));
    return true;
  }
}
