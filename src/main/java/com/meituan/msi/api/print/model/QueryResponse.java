package com.meituan.msi.api.print.model;

import com.meituan.msi.annotations.MsiSupport;

/** Bean of the printer APIs, whose implementation the host supplies. */
@MsiSupport
public class QueryResponse {}
