package com.meituan.android.edfu.mbar.util;

/**
 * Code formats of a scan result.
 */
public enum BarcodeFormat {
    QR_CODE,
    CODE_128
}
