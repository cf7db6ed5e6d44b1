/*
 * Empty request type; getMRNInfo takes it and reads no fields from it.
 */
package com.meituan.android.mrn.msi.api;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class BaseMsiRequest {
}
