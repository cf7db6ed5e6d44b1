package com.sankuai.titans.protocol.adaptor;

/**
 * The cache part of an adaptor's config; the container reads it through AdaptorConfig.getCacheConfig().
 */
public class CacheConfig {
}
