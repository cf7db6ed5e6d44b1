/*
 * Declares a getter returning a fingerprint string, plus a string key constant.
 */
package com.meituan.grocery.logistics.jservice.mtguard;

/**
 * finger-print-adapter 适配
 * getFingerPrint：获取finger-print
 */
public interface FingerPrintInterface {
    String LOGISTICS_FINGERPRINT = "logistics-fingerprint";
    String getFingerPrint();
}
