package com.dianping.nvnetwork.cache;

/**
 * ordinal() follows declaration order, so reordering constants changes any stored or compared
 * ordinals.
 */
public enum CacheType {
    DISABLED,
    NORMAL,
    HOURLY,
    DAILY,
    SERVICE,
    CRITICAL,
    FORCE;
}
