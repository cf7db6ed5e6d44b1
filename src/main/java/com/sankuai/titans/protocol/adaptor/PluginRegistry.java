/*
 * Exposes the registered Titans plugins as a list and as a map keyed by string, plus a separate
 * non-null list of global plugins.
 */
package com.sankuai.titans.protocol.adaptor;

import android.support.annotation.NonNull;

import com.sankuai.titans.protocol.lifecycle.ITitansPlugin;

import java.util.List;
import java.util.Map;

public interface PluginRegistry {
  @NonNull
  List<ITitansPlugin> getPlugins();

  Map<String,ITitansPlugin> getPluginMap ();

  @NonNull
  List<ITitansPlugin> getGlobalPlugins();
}
