/*
 * Failure details for mtRequestPayment, which buildErrorResult fills from the result Intent's
 * extras.
 */
package com.meituan.msi.addapter.payment;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class MtRequestPaymentErrorResult {
    public String errorCode;//错误类型
    public String errorMsg;//错误信息
    public String payResultExtra;//收银台返回的额外数据
    public String value;
    public String action;
}
