/*
 * Read-only adaptor settings: the on switch, the allowed and blocked host sets, preload, cache
 * location and cache config, and preset, hash and diff options.
 */
package com.sankuai.titans.protocol.adaptor;

import java.util.Set;

public interface AdaptorConfig {
  boolean isEnabled();
  Set<String> getAllowedHosts();
  Set<String> getBlockedHosts();
  boolean isPreload();
  String getCacheDir();
  String getPresetName();
  String getHashValue();
  boolean isDiffEnabled();
  CacheConfig getCacheConfig();
}
