package com.meituan.msi.addapter.location;

import com.meituan.msi.annotations.MsiSupport;

/** Request of openLocation, whose implementation the host supplies. */
@MsiSupport
public class OpenLocationParam {}
