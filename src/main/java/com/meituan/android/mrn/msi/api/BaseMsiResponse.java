/*
 * Empty base type, extended by MsiResponse, that MSI responses build on.
 */
package com.meituan.android.mrn.msi.api;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class BaseMsiResponse {
}
