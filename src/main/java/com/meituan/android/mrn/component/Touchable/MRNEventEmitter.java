/*
 * Restates the two React Native RCTEventEmitter methods, touch batches and per-view events with an
 * optional map, adding no behaviour of its own.
 */
package com.meituan.android.mrn.component.Touchable;

import android.support.annotation.Nullable;

import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public interface MRNEventEmitter extends RCTEventEmitter {
  public static final String TAG = "MRNEventEmitter";

  @Override
  public void receiveTouches(String eventName, WritableArray touches, WritableArray changedIndices);

  @Override
  public void receiveEvent(int viewId, String eventName, @Nullable WritableMap event);

}
