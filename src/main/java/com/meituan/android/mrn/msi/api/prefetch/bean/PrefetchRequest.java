/*
 * Request holder marked for MSI that carries a single URL string.
 */
package com.meituan.android.mrn.msi.api.prefetch.bean;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class PrefetchRequest {
    public String urlString;
}
