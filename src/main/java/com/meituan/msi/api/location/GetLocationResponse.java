package com.meituan.msi.api.location;

import com.meituan.msi.annotations.MsiSupport;

/** Answer of getLocation, whose implementation the host supplies. */
@MsiSupport
public class GetLocationResponse {}
