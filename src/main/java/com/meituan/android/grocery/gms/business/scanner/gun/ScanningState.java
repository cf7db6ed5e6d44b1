/*
 * Scan states pushed to the view model's currentScanningState subject.
 */
package com.meituan.android.grocery.gms.business.scanner.gun;

public enum ScanningState {

    /**
     * Set in the constructor before any scan.
     */
    SCANNING_STATE_NONE,

    /**
     * Set after a scan adds one to a SKU's count.
     */
    SCANNING_STATE_COUNT_ONE,

    SCANNING_STATE_COUNT_INPUT,

    /**
     * Set together with a new ScanningError for every failed scan.
     */
    SCANNING_STATE_ERROR

}
