/*
 * The kinds of scan failure the view model reports.
 */
package com.meituan.android.grocery.gms.business.scanner.gun;

public enum  ScanningErrorType {

    //非本团点商品，传空
    SCANNING_ERROR_TYPE_EMPTY,

    /**
     * The scan result was null because the code could not be read.
     */
    SCANNING_ERROR_TYPE_FAILED,

    /**
     * The scan would push a SKU's transfer count past its order count.
     */
    SCANNING_ERROR_TYPE_OUT_COUNTING;
}
