package com.meituan.msi.location.api;

import com.meituan.msi.annotations.MsiSupport;

/** Answer of getCacheLocationSync, whose implementation the host supplies. */
@MsiSupport
public class GetCacheLocationResponse {}
