/*
 * Lists the code types a scan accepts, each with a fixed int value read through getValue.
 */
package com.meituan.android.grocery.gms.business.scanner.gun;

public enum ScanFormat {
    SCAN_FORMAT_ALL(0),
    SCAN_FORMAT_BAR_CODE(1),
    SCAN_FORMAT_QR_CODE(2);
    
    private int value;

    ScanFormat(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
