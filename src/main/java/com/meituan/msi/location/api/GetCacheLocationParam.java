package com.meituan.msi.location.api;

import com.meituan.msi.annotations.MsiSupport;

/** Request of getCacheLocationSync, whose implementation the host supplies. */
@MsiSupport
public class GetCacheLocationParam {}
