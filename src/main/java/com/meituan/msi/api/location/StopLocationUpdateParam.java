package com.meituan.msi.api.location;

import com.meituan.msi.annotations.MsiSupport;

/** Request of stopLocationUpdate, whose implementation the host supplies. */
@MsiSupport
public class StopLocationUpdateParam {}
