/*
 * Entry point an adaptor gives to the core: it creates WebViews and page elements from a Context,
 * hands out services, plugins, the resource loader and config, answers feature switches, and
 * accepts a callback for parameter changes.
 */
package com.sankuai.titans.protocol.adaptor;

import android.content.Context;
import android.support.annotation.NonNull;

import com.sankuai.titans.protocol.services.ServiceManager;
import com.sankuai.titans.protocol.webcompat.WebCompat;
import com.sankuai.titans.protocol.webcompat.elements.ResourceLoader;
import com.sankuai.titans.protocol.webcompat.elements.WebElements;

public interface AdaptorFactory {
  
  WebCompat createWebView(Context context, String name);

  void registerParamsCallback(ParamsCallback callback);

  boolean isFeatureEnabled(String feature);

  /**
   * Marked non-null, so callers use the result without a null check.
   */
  @NonNull
  ServiceManager getServices();

  PluginRegistry getPluginRegistry();

  WebElements createElements(Context context);

  ResourceLoader getResourceLoader();

  AdaptorConfig getConfig();
}
