/*
 * Callback passed to AdaptorFactory.registerParamsCallback; it receives the changed parameters as
 * a map of strings.
 */
package com.sankuai.titans.protocol.adaptor;

import java.util.Map;

public interface ParamsCallback {
  public void onParamsChanged(Map<String, String> map);
}
