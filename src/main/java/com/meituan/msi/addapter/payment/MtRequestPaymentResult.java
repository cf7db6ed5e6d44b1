/*
 * Successful mtRequestPayment result. buildSuccessResult sets status to 1 and copies one Intent
 * extra into both payResultExtra and extraData.
 */
package com.meituan.msi.addapter.payment;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class MtRequestPaymentResult {
    public int status;//支付结果的返回
    /**
     * @deprecated 使用下面的payResultExtra
     */
    @Deprecated
    public String extraData;//收银台返回的额外数据
    public String payResultExtra;
    public String value;
    public String action;
}
